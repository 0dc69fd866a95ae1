package com.brisatix.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.ForumSession;
import com.brisatix.forum.model.Topic;
import com.etsy.android.grid.StaggeredGridView;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The topic detail screen, opened from the feed by a logged-in user; each job has its own test class (own process). */
public abstract class TopicsDetailScreen {
    StubServers servers;
    TopicsDetailActivity detail;
    String uid;

    @Before
    public void openTopicFromTheFeed() throws Exception {
        servers = Peer.servers(getClass().getSimpleName());
        Peer.register("13800000011", "secret1", false);
        Peer.register("13800000012", "secret2", false);
        ForumSession.postTopic("13800000012@chat.example", "secret2", "a topic to answer");
        fixture();
        Activity main = ForumSession.login("13800000011", "secret1");
        uid = ForumManager.getInstance(main.getApplication()).getUser().uid;
        StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.topic_list);
        ListAdapter feed = grid.getAdapter();
        for (int i = 0; i < feed.getCount(); i++) {
            if (feed.getItem(i) instanceof Topic) {
                grid.performItemClick(null, i, feed.getItemId(i));
            }
        }
        detail = ForumSession.open(main, TopicsDetailActivity.class);
        ForumSession.idle(1500);
    }

    /** What the server holds beyond the topic before the user opens it. */
    void fixture() throws Exception {
    }

    @After
    public void stopServers() {
        servers.close();
    }

}
