package com.brisatix.forum.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brisatix.forum.ForumSession;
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

/** My topics, from the profile tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PersonalTopicActivityTest {
    static final String ME = "13800000031@chat.example", OTHER = "13800000032@chat.example";
    StubServers servers;
    String myUid, otherUid;

    @Before
    public void startServers() throws Exception {
        servers = Peer.servers("PersonalTopicActivityTest");
        Peer.register("13800000031", "secret1", false);
        Peer.register("13800000032", "secret2", false);
        myUid = ForumSession.uid(ME, "secret1");
        otherUid = ForumSession.uid(OTHER, "secret2");
        ForumSession.postTopic(ME, "secret1", "a topic of mine");
        ForumSession.postTopic(OTHER, "secret2", "not mine");
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void myTopicsAreListed() throws Exception {
        Activity main = ForumSession.login("13800000031", "secret1");
        main.findViewById(R.id.setting_topic_entry).performClick();
        Activity topics = ForumSession.open(main, PersonalTopicActivity.class);
        ForumSession.idle(1500);
        String shown = AppHost.texts(topics.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("a topic of mine") && !shown.contains("not mine"));
    }
}
