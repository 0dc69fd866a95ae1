package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brisatix.activity.PlayerOnlineActivity;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.server.StubServers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The lists of online players, read from the chat server while another player is online. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnlinePlayersTest {
    /** A player of the server's own, online, with a vCard (a server-side fixture). */
    static XMPPTCPConnection player(String user, String nick, String sex) throws Exception {
        XMPPTCPConnection connection = Peer.register(user, "secret1", true);
        VCard card = new VCard();
        card.setNickName(nick);
        card.setField("SEX", sex);
        card.save(connection);
        return connection;
    }

    /** Lets the main looper and the app's network threads run until the screen shows text. */
    static boolean waitFor(View view, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view.measure(0, 0);
            view.layout(0, 0, 480, 800);
            if (AppHost.texts(view).contains(text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }


    /** Both lists of online players, once the user has logged in: the app keeps one account. */
    @Test
    public void onlineListsShowTheOtherPlayer() throws Exception {
        StubServers servers = Peer.servers("players");
        XMPPTCPConnection mona = null;
        List<XMPPTCPConnection> others = new ArrayList<XMPPTCPConnection>();
        try {
            player("13800000001", "Me", "M").disconnect();
            mona = player("13800000002", "Mona", "F");
            // 21 other players online: the server's pages hold 20
            for (int i = 3; i <= 22; i++) {
                others.add(player(String.format("138000000%02d", i), "Player " + i, "F"));
            }
            AppHost.start();
            assertTrue(Peer.login("13800000001", "secret1").isFinishing());

            Activity online = Robolectric.buildActivity(WolkamoOnlineActivity.class).setup().visible().get();
            View list = online.findViewById(R.id.wolkamo_list);
            assertTrue(waitFor(list, "Mona"));
            // the next page is added below the first
            online.findViewById(R.id.wolkamo_list_reload_button).performClick();
            ListAdapter users = ((ListView) list).getAdapter();
            for (int i = 0; i < 100 && users.getCount() != 21; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals(21, users.getCount());
            shadowOf((ListView) list).performItemClick(0);
            Intent profile = shadowOf(online).getNextStartedActivity();
            assertEquals("13800000002@chat.example", profile.getStringExtra("extra_jid"));
            // Her profile's gifts card, from the HTTP API: none received yet.
            Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, profile).setup().visible().get();
            assertTrue(waitFor(detail.findViewById(R.id.gifts_view), "Gifts received（0）"));
            // No other man is online.
            online.findViewById(R.id.first_filter_button).performClick();
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals("没有更多用户", ShadowToast.getTextOfLatestToast());
            assertEquals(0, users.getCount());

            Activity players = Robolectric.buildActivity(PlayerOnlineActivity.class).setup().visible().get();
            assertTrue(waitFor(players.findViewById(R.id.online_grid), "Mona"));
        } finally {
            Account.getInstance(RuntimeEnvironment.getApplication()).logout();
            if (mona != null) {
                mona.disconnect();
            }
            for (XMPPTCPConnection other : others) {
                other.disconnect();
            }
            servers.close();
        }
    }
}
