package com.obvetix.ilove;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brisatix.activity.Main_start;
import com.brisatix.activity.SettingSetupActivity;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.server.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Logging out from the profile tab's settings: back on the main screen, the tabs offer the login. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LogoutTest {

	@Test
	public void logoutTurnsTheTabsToLogin() throws Exception {
		StubServers servers = Peer.servers("LogoutTest");
		try {
			Application app = AppHost.start();
			Main_start main = MainHost.login(app, "13800000001", "secret1");
			assertNotNull(main.findViewById(R.id.fragment_conversation_list_listview));
			main.findViewById(R.id.tab_about).performClick();
			((View) main.findViewById(R.id.advance).getParent()).findViewById(R.id.more).performClick();
			Activity settings = MainHost.await(main, SettingSetupActivity.class);
			Instrumentation host = new Instrumentation();
			host.callActivityOnStop(main);
			settings.findViewById(R.id.log_out_button).performClick();
			MainHost.idle();
			ConfirmDialogFragment confirm = (ConfirmDialogFragment) ((FragmentActivity) settings)
					.getSupportFragmentManager().findFragmentByTag("confirm_logout");
			confirm.getDialog().findViewById(R.id.yes_button).performClick();
			MainHost.await(settings, LoginActivity.class);
			assertFalse(Account.getInstance(app).isLogined());
			// back on the main screen
			host.callActivityOnRestart(main);
			host.callActivityOnStart(main);
			MainHost.idle();
			assertNull(main.findViewById(R.id.fragment_conversation_list_listview));
			assertNotNull(main.findViewById(R.id.login_button));
		} finally {
			servers.close();
		}
	}
}
