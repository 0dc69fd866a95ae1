package com.brisatix.forum.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class TopicSubReplyTest extends TopicsDetailScreen {

    @Override
    void fixture() throws Exception {
        String rid = ForumSession.reply("13800000012@chat.example", "secret2", "1", null, "first floor");
        for (int i = 1; i <= 3; i++) {
            ForumSession.reply("13800000012@chat.example", "secret2", "1", rid, "sub " + i);
        }
    }

    @Test
    public void subRepliesAreListedAndAnswered() throws Exception {
        detail.findViewById(R.id.more_replies_layout).performClick();
        TopicsSecondReplyActivity second = ForumSession.open(detail, TopicsSecondReplyActivity.class);
        ForumSession.idle(1500);
        assertTrue(AppHost.texts(second.getWindow().getDecorView()).toString().contains("sub 3"));
        ((EditText) second.findViewById(R.id.replyInput)).setText("sub 4");
        second.findViewById(R.id.senfButton).performClick();
        ForumSession.idle(1500);
        assertTrue(ForumSession.post("forum/reply/list", "topic_id=1&reply_id=2").contains("sub 4"));
        assertTrue(AppHost.texts(second.getWindow().getDecorView()).toString().contains("sub 4"));
    }
}
