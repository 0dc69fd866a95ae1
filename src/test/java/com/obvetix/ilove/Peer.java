package com.obvetix.ilove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.obvetix.ilove.activity.LoginActivity;

import com.obvetix.server.StubServers;

import java.io.File;
import java.time.Duration;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;

/**
 * Server-side fixtures: a plain Smack client that registers an account on the stand-in chat server
 * and, logged in, plays the other user; and the app's user logging in through its login screen.
 */
public final class Peer {

	private Peer() {
	}

	/** Starts the stand-in servers on a fresh data directory named after the test. */
	public static StubServers servers(String test) throws Exception {
		File data = new File("target/stub-data-" + test);
		delete(data);
		return new StubServers("chat.example", 5222, 8080, 3478, data);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Registers the account with in-band registration and, when online, logs it in as a peer. */
	public static XMPPTCPConnection register(String user, String password, boolean online) throws Exception {
		XMPPTCPConnection connection = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.example"));
		connection.connect();
		AccountManager.getInstance(connection).createAccount(user, password);
		if (!online) {
			connection.disconnect();
			return null;
		}
		connection.login(user, password, "ILoveClient");
		return connection;
	}

	/** Types the user and password into the login screen, taps login and waits for the app. */
	public static Activity login(String user, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_emailPhone)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return login;
	}
}
