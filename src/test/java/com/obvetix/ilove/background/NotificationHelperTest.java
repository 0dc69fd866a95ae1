package com.obvetix.ilove.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.server.StubServers;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NotificationHelperTest {
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Peer.servers("NotificationHelperTest");
	}

	@After
	public void stopServers() {
		servers.close();
	}

	@Test
	public void peersMessageIsNotifiedUntilItsChatOpens() throws Exception {
		Peer.register("13800000001", "secret1", false);
		XMPPConnection bob = Peer.register("13800000002", "secret2", true);
		Application app = AppHost.start();
		Peer.login("13800000001", "secret1");

		assertEquals("hello alice", shadowOf(peersMessage(app, bob)).getContentText());

		NotificationHelper.getInstance(app).cancelNotification("13800000002@chat.example");
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		bob.disconnect();
	}

	/** Bob sends alice a message; the notification shown for it. */
	static Notification peersMessage(Application app, XMPPConnection bob) throws Exception {
		Message message = new Message("13800000001@chat.example", Message.Type.chat);
		message.setBody("hello alice");
		bob.sendPacket(message);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(notifications).getNotification("13800000002@chat.example", 0);
	}
}
