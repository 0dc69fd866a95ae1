package com.brisatix.forum.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.ForumSession;
import com.brisatix.forum.view.AdsPager;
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

/** The event ad of the forum tab's carousel: the event's page, joining it, and its list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EventsListActivityTest {
    StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = Peer.servers("events");
        Peer.register("13800000031", "secret1", false);
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void eventAdLeadsToJoiningAndTheEventsList() throws Exception {
        Activity main = ForumSession.login("13800000031", "secret1");
        ViewPager pager = null;
        for (int i = 0; i < 50 && (pager == null || pager.getAdapter().getCount() < 3); i++) {
            View ads = main.findViewById(R.id.ads_pager);
            pager = ads == null ? null : (ViewPager) ((AdsPager) ads).getPager();
            ForumSession.idle(100);
        }
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("Event".equals(((TextView) page.findViewById(R.id.iv_ads_title)).getText().toString())) {
                page.performClick();
            }
        }
        EventDescripActivity event = ForumSession.open(main, EventDescripActivity.class);
        event.findViewById(R.id.join_button).performClick();
        TopicCommitActivity commit = ForumSession.open(event, TopicCommitActivity.class);
        ((EditText) commit.findViewById(R.id.contentInput)).setText("joining the event");
        TopicCommitActivityTest.takePhoto(commit);
        shadowOf(commit).clickMenuItem(R.id.menu_topic_create_submit);
        for (int i = 0; i < 50 && !commit.isFinishing(); i++) {
            ForumSession.idle(200);
        }
        event.findViewById(R.id.list_button).performClick();
        EventsListActivity list = ForumSession.open(event, EventsListActivity.class);
        for (int i = 0; i < 50 && !AppHost.texts(list.findViewById(R.id.grid_view)).contains("joining the event"); i++) {
            ForumSession.idle(100);
        }
        assertTrue(AppHost.texts(list.findViewById(R.id.grid_view)).contains("joining the event"));
    }
}
