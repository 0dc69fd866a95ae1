package com.obvetix.ilove;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.brisatix.activity.Main_start;
import com.brisatix.forum.ForumManager;
import com.obvetix.server.StubServers;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The main screen signs the forum user in once a day when it comes back to the front. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DailySignInTest {

	@Test
	public void theNextDayTheTabsSignIn() throws Exception {
		StubServers servers = Peer.servers("DailySignInTest");
		try {
			Application app = AppHost.start();
			SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// signed in on this device today already: the login signs in no one
			prefs.edit().putLong("checkin_time", System.currentTimeMillis()).commit();
			Main_start main = MainHost.login(app, "13800000001", "secret1");
			for (int i = 0; i < 100 && !ForumManager.getInstance(app).isLoggedIn(); i++)
				MainHost.idle();
			// a day later the main screen opens again
			main.finish();
			prefs.edit().putLong("checkin_time", System.currentTimeMillis() - 86400000L).commit();
			Robolectric.buildActivity(Main_start.class).setup();
			// the first day of a round gives 5 coins (other toasts, such as the mobile-network
			// notice, may come first)
			List<String> reward = Arrays.asList("签到成功", "+5云币");
			boolean shown = false;
			for (int i = 0; i < 100 && !shown; i++) {
				MainHost.idle();
				for (Toast toast : shadowOf(app).getShownToasts())
					shown |= toast.getView() != null && reward.equals(AppHost.texts(toast.getView()));
			}
			assertTrue(shown);
		} finally {
			servers.close();
		}
	}
}
