package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.server.StubServers;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A text shared from another app: the share sheet starts the contact picker, a tap sends it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShareTest {

    @Test
    public void sharedTextGoesToThePickedFriend() throws Exception {
        StubServers servers = Peer.servers("share");
        XMPPTCPConnection mona = null;
        try {
            // friends on the server: each asks, the other's client accepts
            XMPPTCPConnection me = Peer.register("13800000001", "secret1", true);
            mona = OnlinePlayersTest.player("13800000002", "Mona", "F");
            me.getRoster().createEntry("13800000002@chat.example", "Mona", null);
            mona.getRoster().createEntry("13800000001@chat.example", "Me", null);
            RosterEntry entry = null;
            for (int i = 0; i < 100 && ((entry = me.getRoster().getEntry("13800000002@chat.example")) == null
                    || entry.getType() != RosterPacket.ItemType.both); i++) {
                Thread.sleep(100);
            }
            me.disconnect();
            PacketCollector texts = mona.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
            final Application app = AppHost.start();
            // the login screen closes once the account and its database are ready
            assertTrue(Peer.login("13800000001", "secret1").isFinishing());
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Cursor c = app.getContentResolver().query(MessageProvider.contactsUri("13800000001"),
                            null, "c_name = 'Mona' AND c_type = 'both'", null, null);
                    boolean synced = c.getCount() > 0;
                    c.close();
                    return synced;
                }
            });

            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "look at this");
            share.setClassName(app, app.getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name);
            Activity picker = Robolectric.buildActivity(ShareActivity.class, share).setup().visible().get();
            ListView list = (ListView) picker.findViewById(R.id.list);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertEquals("Mona", AppHost.texts(list.getChildAt(0)).get(0));
            list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
            assertEquals("look at this", ((Message) texts.nextResult(20000)).getBody());
            // the chat opens above the main screen
            Intent chat;
            do {
                chat = shadowOf(picker).getNextStartedActivity();
            } while (!chat.getComponent().getClassName().equals(MessageListActivity.class.getName()));
            assertTrue(picker.isFinishing());
            assertEquals("13800000002@chat.example", chat.getStringExtra("extra_peer_jid"));
        } finally {
            if (mona != null) {
                mona.disconnect();
            }
            servers.close();
        }
    }
}
