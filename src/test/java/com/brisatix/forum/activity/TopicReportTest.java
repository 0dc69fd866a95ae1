package com.brisatix.forum.activity;

import static org.junit.Assert.assertEquals;

import com.brisatix.forum.ForumSession;
import com.obvetix.ilove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TopicReportTest extends TopicsDetailScreen {

    @Test
    public void reportReachesTheServer() throws Exception {
        detail.findViewById(R.id.action_button).performClick();
        ForumSession.idle(200);
        ForumSession.popup(R.id.menu_first_button).performClick();
        ForumSession.idle(200);
        ForumSession.popup(R.id.broad_wating).performClick();
        ForumSession.idle(1500);
        assertEquals("[举报成功]", ForumSession.toast().toString());
    }
}
