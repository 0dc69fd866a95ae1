package com.obvetix.ilove.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Looper;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.activity.InteractionPreActivity;
import com.obvetix.ilove.webrtc.ConnectionState;
import com.obvetix.server.StubServers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingDeque;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Remote play between the app's user (alice) and a peer (bob, a plain Smack client and UDP socket
 * that answer as the peer's app would): the BrisaTix IQs, the relay, then the voice call's Jingle.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class InteractionTest {
	static final String ALICE = "13800000001@chat.example", BOB = "13800000002@chat.example";
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Peer.servers("InteractionTest");
	}

	@After
	public void stopServers() {
		servers.close();
	}

	/** The next IQ that bob receives of the given class, skipping others. */
	public static <T extends Packet> T next(PacketCollector collector, Class<T> type) {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Packet packet = collector.nextResult(500);
			if (type.isInstance(packet)) {
				return type.cast(packet);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	public static RelayPacket relay(DatagramSocket socket, RelayPacket request) throws Exception {
		byte[] bytes = request.toBytes();
		socket.send(new DatagramPacket(bytes, bytes.length));
		DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
		socket.receive(answer);
		return RelayPacket.parse(Arrays.copyOf(answer.getData(), answer.getLength()));
	}

	@Test
	public void startedInteractionRelaysDataAndCallsThePeer() throws Exception {
		Peer.register("13800000001", "secret1", false);
		XMPPConnection bob = Peer.register("13800000002", "secret2", true);
		PacketCollector bobIqs = bob.createPacketCollector(new PacketTypeFilter(IQ.class));
		Application app = AppHost.start();
		Peer.login("13800000001", "secret1");
		Account alice = Account.getInstance(app);
		final LinkedBlockingDeque<Object> callState = new LinkedBlockingDeque<Object>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				callState.add(intent.getSerializableExtra("action_data"));
			}
		}, new IntentFilter("webrtc_manager_connection_state_action"));

		// alice starts remote play with bob; the device scan screen comes back with a device
		Intent start = new Intent(app, InteractionPreActivity.class).putExtra("extra_action", "start")
				.putExtra("extra_jid", BOB);
		Activity pre = Robolectric.buildActivity(InteractionPreActivity.class, start).setup().get();
		shadowOf(pre).receiveResult(shadowOf(pre).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

		BrisaTix initiate = next(bobIqs, BrisaTix.class);
		assertEquals("session-initiate", initiate.getAction());
		assertEquals(ALICE + "/ILoveClient", initiate.getFrom());
		Interaction.sendResult(bob, initiate.getPacketID(), BOB + "/ILoveClient", initiate.getFrom());
		for (int i = 0; i < 50 && !pre.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(pre.isFinishing());
		assertEquals(InteractionState.decide, alice.getPendingInteraction().getState());

		// bob opens his side of the relay first (under Robolectric the app's SystemClock.sleep
		// between its relay polls takes no time, so it polls only briefly), then accepts
		DatagramSocket udp = new DatagramSocket();
		udp.setSoTimeout(3000);
		udp.connect(InetAddress.getByName("127.0.0.1"), 3478);
		RelayPacket session = relay(udp, RelayPacket.ofUserAndPeer(BOB + "/ILoveClient", ALICE + "/ILoveClient"));
		byte[] sessionId = session.getAttribute(7);
		assertNotNull(sessionId);
		BrisaTix accept = new BrisaTix();
		accept.setType(IQ.Type.SET);
		accept.setTo(ALICE + "/ILoveClient");
		accept.setAction("session-accept");
		accept.setDevice("");
		IQ acknowledged = (IQ) bob.createPacketCollectorAndSend(accept).nextResultOrThrow();
		assertEquals(IQ.Type.RESULT, acknowledged.getType());
		for (int i = 0; i < 100 && alice.getPendingInteraction().getState() != InteractionState.transfer; i++) {
			Thread.sleep(100);
		}
		assertEquals(InteractionState.transfer, alice.getPendingInteraction().getState());

		// bob's data reaches alice through the relay
		byte[] data = { 7, 42 };
		byte[] packet = RelayPacket.ofSessionData(sessionId, data).toBytes();
		udp.send(new DatagramPacket(packet, packet.length));
		for (int i = 0; i < 50 && alice.getPendingInteraction().data == null; i++) {
			Thread.sleep(100);
		}
		assertTrue(Arrays.equals(data, alice.getPendingInteraction().data));

		// the voice call: alice's offer comes as Jingle, bob answers with his own description and candidate
		JingleIQ offer = next(bobIqs, JingleIQ.class);
		assertEquals(JingleAction.SESSION_INITIATE, offer.getAction());
		assertTrue(com.d.a.a.a.a(offer).toString().startsWith("v=0"));
		Interaction.sendResult(bob, offer.getPacketID(), BOB + "/ILoveClient", offer.getFrom());
		JingleIQ answer = com.d.a.a.a.a(net.a.a.o.a(com.d.a.a.a.a(offer).toString()));
		answer.setAction(JingleAction.SESSION_ACCEPT);
		answer.setTo(offer.getFrom());
		assertEquals(IQ.Type.RESULT, ((IQ) bob.createPacketCollectorAndSend(answer).nextResultOrThrow()).getType());
		JingleIQ candidate = com.d.a.a.a.a(Collections.singletonList(
				"candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"), "", "audio");
		candidate.setTo(offer.getFrom());
		assertEquals(IQ.Type.RESULT, ((IQ) bob.createPacketCollectorAndSend(candidate).nextResultOrThrow()).getType());
		for (int i = 0; i < 50 && callState.peekLast() != ConnectionState.CONNECTION_CONNECTED; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(ConnectionState.CONNECTION_CONNECTED, callState.peekLast());

		// alice ends it: bob is told
		MessageManager.getInstance(app).terminateInteraction(alice, "quit");
		BrisaTix terminate = next(bobIqs, BrisaTix.class);
		assertEquals("session-terminate", terminate.getAction());
		udp.close();
		bob.disconnect();
	}
}
