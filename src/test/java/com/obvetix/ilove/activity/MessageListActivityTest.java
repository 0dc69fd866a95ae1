package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessageListActivityTest {

    static final String ME = "13800000001";
    static final String PEER = "13800000002";

    StubServers servers;
    XMPPTCPConnection peer;
    final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

    @Before
    public void setUp() throws Exception {
        servers = new StubServers(ChatFixture.DOMAIN, 5222, 8080, 3478,
                new File("target/stub-data-chat-" + System.nanoTime()));
        ChatFixture.peer(ME, "secret1").disconnect();
        peer = ChatFixture.peer(PEER, "secret2");
        peer.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                received.add((Message) packet);
            }
        }, new MessageTypeFilter(Message.Type.chat));
        AppHost.start();
        ChatFixture.login(ME, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        peer.disconnect();
        servers.close();
    }

    Activity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("extra_account_jid", ME + "@" + ChatFixture.DOMAIN)
                .putExtra("extra_peer_jid", PEER + "@" + ChatFixture.DOMAIN);
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void textGoesToThePeerAndTheAnswerShowsInTheList() throws Exception {
        final Activity chat = openChat();
        ((EditText) chat.findViewById(R.id.text_message)).setText("hello peer");
        chat.findViewById(R.id.send).performClick();
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        assertEquals("hello peer", received.poll().getBody());
        assertEquals("", ((EditText) chat.findViewById(R.id.text_message)).getText().toString());

        Message answer = new Message(ME + "@" + ChatFixture.DOMAIN, Message.Type.chat);
        answer.setBody("hello back");
        peer.sendPacket(answer);
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.texts(chat.getWindow().getDecorView()).contains("hello back");
            }
        });
        assertTrue(AppHost.texts(chat.getWindow().getDecorView()).contains("hello peer"));
    }
}
