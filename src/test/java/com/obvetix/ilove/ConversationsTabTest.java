package com.obvetix.ilove;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brisatix.activity.Main_start;
import com.obvetix.server.StubServers;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ConversationsTabTest {

	@Test
	public void aPeersMessageShowsInTheConversationsTab() throws Exception {
		StubServers servers = Peer.servers("ConversationsTabTest");
		try {
			Main_start main = MainHost.login(AppHost.start(), "13800000001", "secret1");
			XMPPTCPConnection peer = Peer.register("13800000002", "secret2", true);
			Message message = new Message("13800000001@chat.example", Message.Type.chat);
			message.setBody("hello Ann");
			peer.sendPacket(message);
			main.findViewById(R.id.tab_messages).performClick();
			ListView list = (ListView) main.findViewById(R.id.fragment_conversation_list_listview);
			for (int i = 0; i < 100 && !AppHost.texts(list).contains("hello Ann"); i++)
				MainHost.idle();
			peer.disconnect();
			assertTrue(AppHost.texts(list).contains("hello Ann"));
		} finally {
			servers.close();
		}
	}
}
