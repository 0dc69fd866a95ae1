package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.support.v4.app.Fragment;

import com.brisatix.activity.Main_start;
import com.obvetix.ilove.activity.LoginActivity;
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

/**
 * The same account logs in elsewhere: the chat server drops the app, whose tabs offer the login, and
 * the login through them succeeds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KickedLogoutTest {

	@Test
	public void loginElsewhereTurnsTheConversationsAndInteractionTabsToALoginThatWorks() throws Exception {
		StubServers servers = Peer.servers("KickedLogoutTest");
		try {
			Main_start main = MainHost.login(AppHost.start(), "13800000001", "secret1");
			XMPPTCPConnection elsewhere = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.example"));
			elsewhere.connect();
			elsewhere.login("13800000001", "secret1", "ILoveClient");
			assertEquals(2, logins(main, 2));
			elsewhere.disconnect();
			// the session has ended: the tabs' login logs the account in again, and both tabs leave the login
			main.getWindow().getDecorView().findViewById(R.id.login_button).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			while (!intent.getComponent().getClassName().equals(LoginActivity.class.getName()))
				intent = shadowOf(main).getNextStartedActivity();
			// the screen it opens, as Peer.login opens and fills it (the intent carries no extras)
			assertNull(intent.getExtras());
			Activity login = Peer.login("13800000001", "secret1");
			assertEquals(0, logins(main, 0));
			assertTrue(login.isFinishing());
		} finally {
			servers.close();
		}
	}

	/** Lets the app run until as many of the two tabs show the login button, or a while has passed. */
	private static int logins(Main_start main, int expected) throws Exception {
		int logins = -1;
		for (int i = 0; i < 100 && logins != expected; i++) {
			MainHost.idle();
			logins = 0;
			for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.main_content)
					.getChildFragmentManager().getFragments())
				if ((page instanceof ConversationContainerFragment || page instanceof WolkamoContainerFragment)
						&& page.getView().findViewById(R.id.login_button) != null)
					logins++;
		}
		return logins;
	}
}
