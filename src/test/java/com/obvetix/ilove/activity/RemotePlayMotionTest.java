package com.obvetix.ilove.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.BrisaTix;
import com.obvetix.ilove.background.Interaction;
import com.obvetix.ilove.background.InteractionState;
import com.obvetix.ilove.background.InteractionTest;
import com.obvetix.ilove.background.RelayPacket;
import com.obvetix.ilove.common.AccelGatt;
import com.obvetix.server.StubServers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** Remote play with the toy in the motion mode: its shakes reach the peer as levels and show on the screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RemotePlayMotionTest {
	static final String ALICE = "13800000001@chat.example/ILoveClient", BOB = "13800000002@chat.example/ILoveClient";
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Peer.servers("RemotePlayMotionTest");
	}

	@After
	public void stopServers() {
		servers.close();
	}

	@Test
	public void toysMotionReachesThePeerAndShowsItsLevel() throws Exception {
		Peer.register("13800000001", "secret1", false);
		XMPPConnection bob = Peer.register("13800000002", "secret2", true);
		PacketCollector bobIqs = bob.createPacketCollector(new PacketTypeFilter(IQ.class));
		Application app = AppHost.start();
		Peer.login("13800000001", "secret1");

		// alice starts remote play with bob and connects her toy on the scan screen
		Intent start = new Intent(app, InteractionPreActivity.class).putExtra("extra_action", "start")
				.putExtra("extra_jid", "13800000002@chat.example");
		Activity pre = Robolectric.buildActivity(InteractionPreActivity.class, start).setup().get();
		Intent scan = shadowOf(pre).getNextStartedActivityForResult().intent;
		ShadowBluetoothGatt toy = DeviceScreensTest.scanAndConnect(app, DeviceScreensTest.toy(app), scan);
		shadowOf(pre).receiveResult(scan, Activity.RESULT_OK, null);
		BrisaTix initiate = InteractionTest.next(bobIqs, BrisaTix.class);
		Interaction.sendResult(bob, initiate.getPacketID(), BOB, ALICE);
		Intent next = null;
		for (int i = 0; i < 50 && (next == null || !next.getComponent().getClassName().endsWith("InteractionActivity")); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			next = shadowOf(pre).getNextStartedActivity();
		}
		ActivityController<InteractionActivity> controller = Robolectric.buildActivity(InteractionActivity.class, next);
		Activity screen = controller.setup().visible().get();

		// bob opens his side of the relay, then accepts
		DatagramSocket udp = new DatagramSocket();
		udp.setSoTimeout(3000);
		udp.connect(InetAddress.getByName("127.0.0.1"), 3478);
		InteractionTest.relay(udp, RelayPacket.ofUserAndPeer(BOB, ALICE));
		BrisaTix accept = new BrisaTix();
		accept.setType(IQ.Type.SET);
		accept.setTo(ALICE);
		accept.setAction("session-accept");
		accept.setDevice("");
		bob.createPacketCollectorAndSend(accept).nextResultOrThrow();
		Interaction play = Account.getInstance(app).getPendingInteraction();
		for (int i = 0; i < 100 && play.getState() != InteractionState.transfer; i++) {
			Thread.sleep(100);
		}
		// alice leaves the screen and comes back before bob has sent any command
		controller.pause().stop().start().resume();

		// the motion page: the mode reaches bob, then the toy shakes (0.5 g, 4 samples a period)
		screen.findViewById(R.id.bt_interaction_device).performClick();
		BrisaTix mode = InteractionTest.next(bobIqs, BrisaTix.class);
		assertEquals("Stream", mode.getMode());
		Interaction.sendResult(bob, mode.getPacketID(), BOB, ALICE);
		BluetoothGattCharacteristic accel = new BluetoothGattCharacteristic(AccelGatt.DATA_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		TextView level = (TextView) screen.findViewById(R.id.device_name);
		for (int n = 0; n < 500 && "0".equals(level.getText().toString()); n++) {
			accel.setValue(new byte[] { 0, 0, (byte) -(16 + new int[] { 0, 8, 0, -8 }[n % 4]) });
			toy.getGattCallback().onCharacteristicChanged(null, accel);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("200", level.getText().toString());
		DatagramPacket data = new DatagramPacket(new byte[1024], 1024);
		udp.receive(data);
		RelayPacket trans = RelayPacket.parse(Arrays.copyOf(data.getData(), data.getLength()));
		assertArrayEquals(new byte[] { (byte) 200 }, trans.getAttribute(9));
		udp.close();
		bob.disconnect();
	}
}
