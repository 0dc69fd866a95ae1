package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisatix.forum.ForumSession;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A gift that a peer sends reaches the user's chat with the peer and the user's list of gift givers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReceivedGiftTest {

    static final String ME = "13800000261@" + ChatFixture.DOMAIN, PEER = "13800000263@" + ChatFixture.DOMAIN;

    @Test
    public void giftFromAPeerShowsInTheChatAndInTheGiversList() throws Exception {
        StubServers servers = Peer.servers("gift");
        try {
            Peer.register("13800000261", "secret1", false);
            Peer.register("13800000263", "secret2", false);
            // the peer earns 10 coins with two topics and gives a rose, which costs 10
            ForumSession.postTopic(PEER, "secret2", "one");
            ForumSession.postTopic(PEER, "secret2", "two");
            String before = AppHelper.formatDetailedTime("" + System.currentTimeMillis() / 1000);
            Peer.call(PEER, "secret2", "gift/send?gift_id=rose&jid=" + ME, null);
            String after = AppHelper.formatDetailedTime("" + System.currentTimeMillis() / 1000);
            Application app = AppHost.start();
            ChatFixture.login("13800000261", "secret1");
            Intent intent = new Intent(app, MessageListActivity.class).putExtra("extra_account_jid", ME)
                    .putExtra("extra_peer_jid", PEER);
            final Activity chat = Robolectric.buildActivity(MessageListActivity.class, intent).setup().visible().get();
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AppHost.texts(chat.getWindow().getDecorView()).contains("送给你一个rose");
                }
            });

            GiftsListMoreActivity.start(app, true, ME, null, "gifts");
            final GiftsListMoreActivity gifts = Robolectric.buildActivity(GiftsListMoreActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().visible().get();
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return gifts.listAdapter.getCount() == 1;
                }
            });
            View row = gifts.listAdapter.getView(0, null, null);
            assertEquals("Sent coins 10个", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
            String time = ((TextView) row.findViewById(R.id.timestamp)).getText().toString();
            assertTrue(time, time.equals(before) || time.equals(after));
        } finally {
            servers.close();
        }
    }
}
