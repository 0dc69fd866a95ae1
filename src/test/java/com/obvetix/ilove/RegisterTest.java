package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.brisatix.activity.Main_start;
import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.ilove.activity.RegisterActivity;
import com.obvetix.ilove.activity.RegisterInfoActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.server.StubServers;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RegisterTest {

	@Test
	public void registerThenProfileLeadsToTheMainScreen() throws Exception {
		StubServers servers = Peer.servers("RegisterTest");
		try {
			Application app = AppHost.start();
			Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
			screen.findViewById(R.id.bt_register).performClick();
			screen = AppHost.follow(app, screen, Duration.ofMillis(100));
			assertEquals(RegisterActivity.class, screen.getClass());

			((TextView) screen.findViewById(R.id.register_account)).setText("13800000001");
			((TextView) screen.findViewById(R.id.register_password)).setText("secret1");
			screen.findViewById(R.id.register_submit).performClick();
			screen = MainHost.await(screen, RegisterInfoActivity.class);
			assertTrue(Account.getInstance(app).isLogined());

			((TextView) screen.findViewById(R.id.info_nickname)).setText("Ann");
			screen.findViewById(R.id.radioWoman).performClick();
			screen.findViewById(R.id.info_submit).performClick();
			screen = MainHost.await(screen, Main_start.class);
			// the profile tab shows the nickname saved to the new account's vCard
			assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("Ann"));
		} finally {
			servers.close();
		}
	}
}
