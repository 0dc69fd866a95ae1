package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.server.StubServers;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RegisterTakenTest {

	@Test
	public void registeringATakenNumberSaysItExists() throws Exception {
		StubServers servers = Peer.servers("RegisterTakenTest");
		try {
			Peer.register("13800000001", "secret1", false);
			Application app = AppHost.start();
			Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
			screen.findViewById(R.id.bt_register).performClick();
			screen = AppHost.follow(app, screen, Duration.ofMillis(100));
			((TextView) screen.findViewById(R.id.register_account)).setText("13800000001");
			((TextView) screen.findViewById(R.id.register_password)).setText("secret2");
			screen.findViewById(R.id.register_submit).performClick();
			for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
				MainHost.idle();
			}
			assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
		} finally {
			servers.close();
		}
	}
}
