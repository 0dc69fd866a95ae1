package com.brisatix.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisatix.forum.ForumSession;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TopicGiftTest extends TopicsDetailScreen {

    /** The user earns 10 coins with two topics before logging in. */
    @Override
    void fixture() throws Exception {
        ForumSession.postTopic("13800000011@chat.example", "secret1", "one");
        ForumSession.postTopic("13800000011@chat.example", "secret1", "two");
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void refusedGiftIsNotShownAsSent() throws Exception {
        // the user spent the coins on another device after this screen had shown them
        Peer.call("13800000011@chat.example", "secret1", "gift/send?gift_id=rose&jid=13800000012@chat.example", null);
        detail.findViewById(R.id.topic_report).performClick();
        for (int i = 0; i < 50 && detail.giftView.getAllGifts() == null; i++) {
            ForumSession.idle(100);
        }
        detail.giftView.measure(0, 0);
        detail.giftView.layout(0, 0, 480, 400);
        ((View) withText(detail.giftView, "rose").getParent()).performClick();
        detail.findViewById(R.id.gift_send).performClick();
        ForumSession.idle(1000);
        assertTrue(ForumSession.toast().contains("not enough coins"));
        // past the 1.5 s after which a sent gift shows
        ForumSession.idle(1000);
        assertEquals(View.GONE, detail.findViewById(R.id.topic_giftInfo).getVisibility());
    }
}
