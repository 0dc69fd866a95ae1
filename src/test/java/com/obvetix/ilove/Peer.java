package com.obvetix.ilove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.obvetix.ilove.activity.LoginActivity;

import com.obvetix.server.StubServers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

	/**
	 * As the peer's own client: logs the user in to the HTTP API, then calls path with the session
	 * cookie, with file (unless null) as a form's file part. Call it before the app starts, whose
	 * cookie store would take the peer's cookie.
	 */
	public static String call(String jid, String password, String path, byte[] file) throws Exception {
		URL login = new URL("http://127.0.0.1:8080/forum/login?account=" + jid + "&passwd=" + password);
		String cookie = login.openConnection().getHeaderField("Set-Cookie").split(";")[0];
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
		http.setRequestProperty("Cookie", cookie);
		if (file != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "multipart/form-data; boundary=PeerFormBoundary7d1c");
			OutputStream out = http.getOutputStream();
			out.write("--PeerFormBoundary7d1c\r\nContent-Disposition: form-data; name=\"file\"; filename=\"encryptedFile\"\r\n\r\n".getBytes("UTF-8"));
			out.write(file);
			out.write("\r\n--PeerFormBoundary7d1c--\r\n".getBytes("UTF-8"));
		}
		return new String(http.getInputStream().readAllBytes(), "UTF-8");
	}
}
