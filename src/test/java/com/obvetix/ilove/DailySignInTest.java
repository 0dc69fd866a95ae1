package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.brisatix.activity.Main_start;
import com.brisatix.forum.ForumManager;
import com.obvetix.server.StubServers;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The main screen signs the forum user in once a day when it comes back to the front. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DailySignInTest {

	@Test
	public void theNextDayTheTabsSignIn() throws Exception {
		StubServers servers = MainHost.servers("DailySignInTest");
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
			for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++)
				MainHost.idle();
			Toast toast = ShadowToast.getLatestToast();
			// the first day of a round gives 5 coins
			assertEquals(Arrays.asList("签到成功", "+5云币"), AppHost.texts(toast.getView()));
		} finally {
			servers.close();
		}
	}
}
