package com.obvetix.ilove.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brisatix.forum.ForumSession;
import com.brisatix.forum.activity.TopicCommitActivity;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TopicListFragmentTest {
    StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = Peer.servers("topiclist");
        Peer.register("13800000001", "secret1", false);
        Peer.register("13800000002", "secret2", false);
        ForumSession.postTopic("13800000002@chat.example", "secret2", "hello from the other side");
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void feedShowsTheTopicsOfTheSection() throws Exception {
        Activity main = ForumSession.login("13800000001", "secret1");
        assertTrue(AppHost.texts(main.findViewById(R.id.topic_list)).contains("hello from the other side"));
    }

    @Test
    public void backFromTheNewTopicScreenKeepsTheFeed() throws Exception {
        Activity main = ForumSession.login("13800000001", "secret1");
        main.findViewById(R.id.topic_commit).performClick();
        TopicCommitActivity commit = ForumSession.open(main, TopicCommitActivity.class);
        commit.onBackPressed();
        assertTrue(commit.isFinishing());
        // the new-topic screen ends with no result data, which comes back to the feed's tab
        shadowOf(main).receiveResult(commit.getIntent(), shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
        assertTrue(AppHost.texts(main.findViewById(R.id.topic_list)).contains("hello from the other side"));
    }
}
