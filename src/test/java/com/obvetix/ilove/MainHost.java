package com.obvetix.ilove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brisatix.activity.Main_start;
import com.obvetix.ilove.activity.LoginActivity;

import java.time.Duration;

import org.robolectric.Robolectric;

/** A fixture account and the way to the main screen. */
final class MainHost {

	private MainHost() {
	}

	/** Logs the fixture account in on the login screen as the launcher opens it. */
	static Main_start login(Application app, String user, String password) throws Exception {
		Peer.register(user, password, false);
		Intent intent = new Intent(app, LoginActivity.class).putExtra("destIntent",
				new Intent(app, Main_start.class).toUri(Intent.URI_INTENT_SCHEME));
		Activity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((TextView) screen.findViewById(R.id.et_emailPhone)).setText(user);
		((TextView) screen.findViewById(R.id.et_password)).setText(password);
		screen.findViewById(R.id.bt_login).performClick();
		return (Main_start) await(screen, Main_start.class);
	}

	/** Lets the main looper and the app's threads run until the screen starts the given one. */
	static Activity await(Activity screen, Class<? extends Activity> next) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null && intent.getComponent().getClassName().equals(next.getName()))
				return Robolectric.buildActivity(next, intent).setup().visible().get();
		}
		throw new AssertionError("no " + next.getSimpleName());
	}

	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}
}
