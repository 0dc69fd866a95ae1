package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.brisatix.activity.Main_start;
import com.obvetix.ilove.chat.ConversationContainerFragment;
import com.obvetix.ilove.chat.WolkamoContainerFragment;
import com.obvetix.server.StubServers;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The same account logs in elsewhere: the chat server drops the app, whose tabs offer the login. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KickedLogoutTest {

	@Test
	public void loginElsewhereTurnsTheConversationsAndInteractionTabsToLogin() throws Exception {
		StubServers servers = Peer.servers("KickedLogoutTest");
		try {
			Main_start main = MainHost.login(AppHost.start(), "13800000001", "secret1");
			XMPPTCPConnection elsewhere = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.example"));
			elsewhere.connect();
			elsewhere.login("13800000001", "secret1", "ILoveClient");
			int logins = 0;
			for (int i = 0; i < 100 && logins < 2; i++) {
				MainHost.idle();
				logins = 0;
				for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.main_content)
						.getChildFragmentManager().getFragments())
					if ((page instanceof ConversationContainerFragment || page instanceof WolkamoContainerFragment)
							&& page.getView().findViewById(R.id.login_button) != null)
						logins++;
			}
			elsewhere.disconnect();
			assertEquals(2, logins);
		} finally {
			servers.close();
		}
	}
}
