package com.brisatix.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.ForumSession;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TopicPraiseTest extends TopicsDetailScreen {

    @Test
    public void praiseCountsOnce() throws Exception {
        detail.findViewById(R.id.topic_praise).performClick();
        ForumSession.idle(1500);
        assertTrue(ForumSession.topic("1", uid).getBoolean("praise"));
        assertEquals("赞(1)", ((TextView) detail.findViewById(R.id.topic_praise)).getText().toString());
    }
}
