package com.brisatix.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
public class TopicFavoriteTest extends TopicsDetailScreen {

    @Test
    public void favouriteIsKeptAndRemoved() throws Exception {
        detail.findViewById(R.id.topic_favorite).performClick();
        ForumSession.idle(1500);
        assertTrue(ForumSession.topic("1", uid).getBoolean("favorite"));
        detail.findViewById(R.id.topic_favorite).performClick();
        ForumSession.idle(1500);
        assertFalse(ForumSession.topic("1", uid).getBoolean("favorite"));
    }

    @Test
    public void refusedFavouriteEndsTheProgress() throws Exception {
        // the user kept the topic on another device after this screen had loaded it
        ForumSession.post("forum/favorite", "topic_id=1&uid=" + uid + "&action=add");
        detail.findViewById(R.id.topic_favorite).performClick();
        ForumSession.idle(1500);
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG_FRAGMENT"));
    }
}
