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
public class TopicReplyTest extends TopicsDetailScreen {

    @Test
    public void replyIsShownAndPosted() throws Exception {
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("a topic to answer"));
        detail.findViewById(R.id.topic_reply).performClick();
        ((EditText) detail.findViewById(R.id.reply_edit)).setText("my answer");
        detail.findViewById(R.id.send_button).performClick();
        ForumSession.idle(1500);
        assertEquals(1, ForumSession.topic("1", uid).getInt("reply_count"));
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("my answer"));
    }
}
