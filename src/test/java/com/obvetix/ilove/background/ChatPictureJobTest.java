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

/** Send a picture, and fetch the original of one received. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChatPictureJobTest extends ChatJobs {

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
}
