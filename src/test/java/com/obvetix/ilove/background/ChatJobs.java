package com.obvetix.ilove.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.model.MessageAttachment;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.server.StubServers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The chat jobs at the core, against the stand-in servers: the app registers and logs in "alice"
 * through MessageManager; "bob" is a plain Smack client on the server's side.
 */
abstract class ChatJobs {

	StubServers servers;
	XMPPConnection bob;
	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@Before
	public void startServers() throws Exception {
		servers = Peer.servers("chatjobs");
		bob = Peer.register("bob", "secret", true);
		// a client that reads its roster, so the server hands it subscription answers
		bob.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
	}

	@After
	public void stopServers() throws Exception {
		bob.disconnect();
		servers.close();
	}

	/** Polls the provider for up to 10 s until a row's value of column ends with the text. */
	static String waitFor(Application app, Uri uri, String column, String end) throws Exception {
		String last = null;
		for (int i = 0; i < 100; i++) {
			Cursor c = app.getContentResolver().query(uri, new String[] { column }, null, null, "_id");
			while (c.moveToNext()) {
				last = c.getString(0);
				if (last != null && last.endsWith(end)) {
					c.close();
					return last;
				}
			}
			c.close();
			Thread.sleep(100);
		}
		throw new AssertionError(uri + ": no " + column + " ending with '" + end + "', last " + last);
	}
}

/** Records the outcome of each request as a line. */
class ChatEvents extends NullAccountEventListener {
	final BlockingQueue<String> events;

	ChatEvents(BlockingQueue<String> events) {
		this.events = events;
	}

	@Override
	public void onLoginSuccess() {
		events.add("logged in");
	}

	@Override
	public void onLoginFailed(String error) {
		events.add("login failed " + error);
	}

	@Override
	public void onPeerUpdate(String bareAddress, String data) {
		events.add("registered " + bareAddress);
	}

	@Override
	public void onRegistered(String error) {
		events.add("register failed " + error);
	}

	@Override
	public void onUnreadCount(long threadId, String peer) {
		events.add("thread deleted");
	}

	@Override
	public void onSubscribe() {
		events.add("subscribe sent");
	}

	@Override
	public void onError(String error) {
		events.add("subscribe failed " + error);
	}

	@Override
	public void onSubscriptionDecided(Account account, long rowId, boolean accept) {
		events.add("decided " + rowId + " " + accept);
	}

	@Override
	public void onSubscriptionDecideFailed(Account account, long rowId, boolean accept, String error) {
		events.add("decide failed " + error);
	}
}
