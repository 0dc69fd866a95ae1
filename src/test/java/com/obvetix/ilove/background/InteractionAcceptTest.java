package com.obvetix.ilove.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.InteractionActivity;
import com.obvetix.ilove.activity.InteractionPreActivity;
import com.obvetix.server.StubServers;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Remote play that the peer (bob) asks for and the app's user (alice) accepts; see InteractionTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class InteractionAcceptTest {
	static final String ALICE = InteractionTest.ALICE, BOB = InteractionTest.BOB;
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Peer.servers("InteractionAcceptTest");
	}

	@After
	public void stopServers() {
		servers.close();
	}

	@Test
	public void acceptedInteractionTakesThePeersCallAndSendsControlModes() throws Exception {
		Peer.register("13800000001", "secret1", false);
		XMPPConnection bob = Peer.register("13800000002", "secret2", true);
		PacketCollector bobIqs = bob.createPacketCollector(new PacketTypeFilter(IQ.class));
		Application app = AppHost.start();
		Peer.login("13800000001", "secret1");
		Account alice = Account.getInstance(app);

		// bob asks; alice accepts on the prepare screen once the device scan comes back
		BrisaTix initiate = new BrisaTix();
		initiate.setType(IQ.Type.SET);
		initiate.setTo(ALICE + "/ILoveClient");
		initiate.setAction("session-initiate");
		initiate.setDevice("");
		assertEquals(IQ.Type.RESULT, ((IQ) bob.createPacketCollectorAndSend(initiate).nextResultOrThrow()).getType());
		for (int i = 0; i < 50 && alice.getPendingInteraction() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(Direction.in, alice.getPendingInteraction().getDirection());
		// bob opens his side of the relay first: under Robolectric the app's SystemClock.sleep
		// between its relay polls takes no time, so it polls only briefly
		DatagramSocket udp = new DatagramSocket();
		udp.setSoTimeout(3000);
		udp.connect(InetAddress.getByName("127.0.0.1"), 3478);
		InteractionTest.relay(udp, RelayPacket.ofUserAndPeer(BOB + "/ILoveClient", ALICE + "/ILoveClient"));
		Intent accept = new Intent(app, InteractionPreActivity.class).putExtra("extra_action", "accept");
		Activity pre = Robolectric.buildActivity(InteractionPreActivity.class, accept).setup().get();
		shadowOf(pre).receiveResult(shadowOf(pre).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		BrisaTix accepted = InteractionTest.next(bobIqs, BrisaTix.class);
		assertEquals("session-accept", accepted.getAction());
		Interaction.sendResult(bob, accepted.getPacketID(), BOB + "/ILoveClient", accepted.getFrom());
		Intent next = null;
		for (int i = 0; i < 50 && (next == null || !next.getComponent().getClassName().endsWith("InteractionActivity")); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			next = shadowOf(pre).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(InteractionActivity.class, next).setup().get();
		assertFalse(screen.isFinishing());

		for (int i = 0; i < 100 && alice.getPendingInteraction().getState() != InteractionState.transfer; i++) {
			Thread.sleep(100);
		}
		assertEquals(InteractionState.transfer, alice.getPendingInteraction().getState());

		// bob calls; alice answers with her description and a candidate
		JingleIQ offer = com.d.a.a.a.a(net.a.a.o.a("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
				+ "m=audio 9 RTP/AVP 0\r\nc=IN IP4 127.0.0.1\r\na=mid:audio\r\na=sendrecv\r\n"));
		offer.setAction(JingleAction.SESSION_INITIATE);
		offer.setTo(ALICE + "/ILoveClient");
		assertEquals(IQ.Type.RESULT, ((IQ) bob.createPacketCollectorAndSend(offer).nextResultOrThrow()).getType());
		JingleIQ answer = InteractionTest.next(bobIqs, JingleIQ.class);
		assertEquals(JingleAction.SESSION_ACCEPT, answer.getAction());
		Interaction.sendResult(bob, answer.getPacketID(), BOB + "/ILoveClient", answer.getFrom());
		assertEquals(JingleAction.TRANSPORT_INFO, InteractionTest.next(bobIqs, JingleIQ.class).getAction());

		// the classic page's button sends a control mode to bob
		screen.findViewById(R.id.bt_interaction_classic).performClick();
		BrisaTix mode = InteractionTest.next(bobIqs, BrisaTix.class);
		assertEquals("control-mode", mode.getAction());
		assertEquals("Stop", mode.getMode());
		Interaction.sendResult(bob, mode.getPacketID(), BOB + "/ILoveClient", mode.getFrom());

		// bob ends it
		BrisaTix terminate = new BrisaTix();
		terminate.setType(IQ.Type.SET);
		terminate.setTo(ALICE + "/ILoveClient");
		terminate.setAction("session-terminate");
		terminate.setReason("quit");
		assertEquals(IQ.Type.RESULT, ((IQ) bob.createPacketCollectorAndSend(terminate).nextResultOrThrow()).getType());
		for (int i = 0; i < 50 && alice.getPendingInteraction() != null; i++) {
			Thread.sleep(20);
		}
		assertEquals(null, alice.getPendingInteraction());
		udp.close();
		bob.disconnect();
	}
}
