package com.obvetix.ilove.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.AppHost;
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

/** Register, chat and befriend (each job class runs in its own JVM, as the app in its own process). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChatJobsTest extends ChatJobs {

	@Test
	public void registerChatAndBefriend() throws Exception {
		Application app = AppHost.start();
		MessageManager manager = MessageManager.getInstance(app);
		ChatEvents listener = new ChatEvents(events);
		PacketCollector toBob = bob.createPacketCollector(new PacketTypeFilter(Message.class));
		PacketCollector presences = bob.createPacketCollector(new PacketTypeFilter(Presence.class));

		// register (and log in)
		manager.registerExt("alice", "secret", null, null, null, "", listener);
		assertEquals("registered alice", events.poll(20, TimeUnit.SECONDS));
		Account account = Account.getInstance(app);
		assertTrue(account.isLogined());
		assertEquals(Arrays.asList("bob@chat.example"), account.getOnlineUsers(null, 0));

		// send a text: bob gets it, alice's copy is marked sent
		manager.sendMessageExt(account, -1, "bob@chat.example", "hello bob", null);
		Message got = (Message) toBob.nextResult(10000);
		assertEquals("hello bob", got.getBody());
		Uri messages = MessageProvider.messagesUri("alice", "bob", "chat.example", 0);
		assertEquals("hello bob 1", waitFor(app, messages, "m_detail || ' ' || m_status", "hello bob 1"));

		// receive a voice note: stored with its file, the thread counts it unread
		Message voice = new Message("alice@chat.example", Message.Type.chat);
		voice.setBody("hi alice");
		MessageAttachment amr = new MessageAttachment();
		amr.fileExtName = "amr";
		amr.fileData = new byte[] { 1, 2, 3 };
		amr.extra = "3";
		voice.addExtension(amr);
		bob.sendPacket(voice);
		String row = waitFor(app, messages, "_id || ' ' || m_detail || ' ' || m_unread", " hi alice 1");
		File file = new File(ILove.getMessageAttachmentPeerDir(app, "alice@chat.example", "bob@chat.example"),
				row.split(" ")[0] + ".amr");
		assertArrayEquals(new byte[] { 1, 2, 3 }, AppHelper.readFileBytes(file.getPath()));
		assertEquals(app.getString(R.string.mimc_audio_text) + " 1", waitFor(app,
				MessageProvider.threadsUri("alice"), "t_last_content || ' ' || t_unread_count", " 1"));

		// delete the conversation: its messages and files go
		manager.deleteThreadMessageAsync(account, -1, "bob@chat.example", listener);
		assertEquals("thread deleted", events.poll(10, TimeUnit.SECONDS));
		assertEquals(0, app.getContentResolver().query(messages, null, null, null, null).getCount());
		assertTrue(!file.exists());

		// ask bob for friendship
		manager.sendSubscription(account, "bob", "I am alice", listener);
		assertEquals("subscribe sent", events.poll(10, TimeUnit.SECONDS));
		Presence ask = (Presence) presences.nextResult(10000);
		while (ask.getType() != Presence.Type.subscribe) {
			ask = (Presence) presences.nextResult(10000);
		}
		assertEquals("I am alice", new String(Base64.decode(ask.getStatus())));

		// bob asks alice; she accepts and greets him
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo("alice@chat.example");
		subscribe.setStatus(Base64.encodeBytes("I am bob".getBytes()));
		bob.sendPacket(subscribe);
		Uri subscriptions = MessageProvider.subscriptionsUri("alice");
		String request = waitFor(app, subscriptions, "_id || ' ' || s_peer_jid || ' ' || s_extras || ' ' || s_status",
				" bob@chat.example I am bob pending");
		long rowId = Long.parseLong(request.split(" ")[0]);
		manager.decideSubscription(account, rowId, true, listener);
		assertEquals("decided " + rowId + " true", events.poll(10, TimeUnit.SECONDS));
		assertEquals(rowId + " accepted", waitFor(app, subscriptions, "_id || ' ' || s_status", rowId + " accepted"));
		Presence answer = (Presence) presences.nextResult(10000);
		while (answer.getType() != Presence.Type.subscribed) {
			answer = (Presence) presences.nextResult(10000);
		}
		assertEquals("alice@chat.example", answer.getFrom());
		got = (Message) toBob.nextResult(10000);
		assertEquals(app.getString(R.string.accept_subsription_message), got.getBody());
	}
}
