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

/** Log in, and get what came while away. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChatLoginJobTest extends ChatJobs {

	@Test
	public void logInAndGetWhatCameWhileAway() throws Exception {
		Peer.register("alice", "secret", false);
		Message away = new Message("alice@chat.example", Message.Type.chat);
		away.setBody("while you were away");
		bob.sendPacket(away);
		long sent = System.currentTimeMillis() / 1000;
		Thread.sleep(2000);

		Application app = AppHost.start();
		MessageManager manager = MessageManager.getInstance(app);
		manager.login("alice", "wrong", new ChatEvents(events));
		assertEquals("login failed ", events.poll(20, TimeUnit.SECONDS));
		manager.login("alice", "secret", new ChatEvents(events));
		assertEquals("logged in", events.poll(20, TimeUnit.SECONDS));
		assertTrue(Account.getInstance(app).isLogined());
		// stored with the time the server kept it
		String row = waitFor(app, MessageProvider.messagesUri("alice", "bob", "chat.example", 0),
				"m_time || ' ' || m_detail", " while you were away");
		assertTrue(row, Long.parseLong(row.split(" ")[0]) <= sent + 1);
	}
}
