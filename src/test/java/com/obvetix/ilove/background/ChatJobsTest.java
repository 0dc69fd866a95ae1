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

/**
 * The chat jobs at the core, against the stand-in servers: the app registers and logs in "alice"
 * through MessageManager; "bob" is a plain Smack client on the server's side.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChatJobsTest {

	private StubServers servers;
	private XMPPConnection bob;
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@Before
	public void startServers() throws Exception {
		File data = new File("target/stub-data-chatjobs");
		delete(data);
		servers = new StubServers("chat.example", 5222, 8080, 3478, data);
		bob = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.example"));
		bob.connect();
		AccountManager.getInstance(bob).createAccount("bob", "secret");
		bob.login("bob", "secret", "ILoveClient");
		// a client that reads its roster, so the server hands it subscription answers
		bob.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
	}

	@After
	public void stopServers() throws Exception {
		bob.disconnect();
		servers.close();
	}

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

	@Test
	public void logInAndGetWhatCameWhileAway() throws Exception {
		XMPPConnection fixture = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.example"));
		fixture.connect();
		AccountManager.getInstance(fixture).createAccount("alice", "secret");
		fixture.disconnect();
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

	@Test
	public void sendAPictureAndFetchTheOriginalOfOneReceived() throws Exception {
		Application app = AppHost.start();
		MessageManager manager = MessageManager.getInstance(app);
		manager.registerExt("alice", "secret", null, null, null, "", new ChatEvents(events));
		assertEquals("registered alice", events.poll(20, TimeUnit.SECONDS));
		Account account = Account.getInstance(app);
		PacketCollector toBob = bob.createPacketCollector(new PacketTypeFilter(Message.class));
		File photo = new File(app.getCacheDir(), "photo.jpg");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);

		// as the picture picker sends it: the original goes up, a thumbnail with its key to bob
		manager.sendImageMessage(account, -1, "bob@chat.example", photo, true);
		Message got = (Message) toBob.nextResult(10000);
		MessageAttachment picture = (MessageAttachment) got.getExtension("message_attachment", MessageAttachment.NAMESPACE);
		assertEquals("jpg", picture.fileExtName);
		JSONObject extra = new JSONObject(picture.extra);
		assertEquals(300, extra.getInt("extra_image_width"));

		// bob sends it on; alice fetches the original by its key
		Message back = new Message("alice@chat.example", Message.Type.chat);
		back.setBody("look");
		back.addExtension(picture);
		bob.sendPacket(back);
		Uri messages = MessageProvider.messagesUri("alice", "bob", "chat.example", 0);
		long rowId = Long.parseLong(waitFor(app, messages, "_id || ' ' || m_from_jid", " bob@chat.example").split(" ")[0]);
		manager.downloadReceivedImage(account, "bob@chat.example", rowId, "extra_original_image");
		File file = new File(ILove.getMessageAttachmentPeerDir(app, "alice@chat.example", "bob@chat.example"), rowId + ".jpg");
		waitFor(app, messages, "_id || ' ' || (m_extra NOT LIKE '%extra_original_image%')", rowId + " 1");
		assertArrayEquals(AppHelper.readFileBytes(photo.getPath()), AppHelper.readFileBytes(file.getPath()));
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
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
