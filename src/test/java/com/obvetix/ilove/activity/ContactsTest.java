package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Contacts and people: friend requests, search, online users and a contact's detail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ContactsTest {

    static final String ME = "13800000011";
    static final String PEER = "13800000012";
    static final String PEER_JID = PEER + "@" + ChatFixture.DOMAIN;

    StubServers servers;
    XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        servers = Peer.servers("contacts");
        Peer.register(ME, "secret1", false);
        peer = Peer.register(PEER, "secret2", true);
        AppHost.start();
        ChatFixture.login(ME, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        peer.disconnect();
        servers.close();
    }

    @Test
    public void friendRequestFromThePeerIsAccepted() throws Exception {
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(ME + "@" + ChatFixture.DOMAIN);
        subscribe.setStatus(Base64.encodeBytes("hi there".getBytes()));
        peer.sendPacket(subscribe);

        final Activity requests = Robolectric.buildActivity(SubscriptionActivity.class).setup().visible().get();
        final ListView list = (ListView) requests.findViewById(R.id.list);
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.texts(list).contains("接受");
            }
        });
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RosterEntry me = peer.getRoster().getEntry(ME + "@" + ChatFixture.DOMAIN);
                return me != null && me.getType() == RosterPacket.ItemType.to
                        && AppHost.texts(list).contains("已接受");
            }
        });
    }

    @Test
    public void searchFindsThePeerAndOpensItsDetail() throws Exception {
        final Activity search = Robolectric.buildActivity(SearchConditionActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.keyword)).setText(PEER);
        search.findViewById(R.id.search).performClick();
        final ListView list = (ListView) search.findViewById(R.id.list);
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        assertTrue(AppHost.texts(list).contains(PEER));
        assertTrue(!search.isFinishing());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(PEER_JID, detail.getStringExtra("extra_jid"));
        Activity screen = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().visible().get();
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void onlineUsersListThePeer() throws Exception {
        VCard card = new VCard();
        card.setNickName("Peer Online");
        card.setField("SEX", "F");
        card.save(peer);
        Activity online = Robolectric.buildActivity(OnlineUserActivity.class).setup().visible().get();
        final ListView list = (ListView) online.findViewById(R.id.list_view_user_name);
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.texts(list).contains("Peer Online");
            }
        });
    }
}
