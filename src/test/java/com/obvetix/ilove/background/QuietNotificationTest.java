package com.obvetix.ilove.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brisatix.activity.NofitySettingActivity;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The notification settings' quiet row, switched off, hides a message's text. Its own JVM: it logs in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuietNotificationTest {
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Peer.servers("QuietNotificationTest");
	}

	@After
	public void stopServers() {
		servers.close();
	}

	@Test
	public void quietRowHidesTheMessageText() throws Exception {
		Peer.register("13800000001", "secret1", false);
		XMPPConnection bob = Peer.register("13800000002", "secret2", true);
		Application app = AppHost.start();
		Peer.login("13800000001", "secret1");
		Robolectric.buildActivity(NofitySettingActivity.class).setup().get()
				.findViewById(R.id.notify_quiet_layout).performClick();

		assertEquals(app.getString(R.string.notify_hidden_message),
				shadowOf(NotificationHelperTest.peersMessage(app, bob)).getContentText());
		bob.disconnect();
	}
}
