package com.brisatix.forum.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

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

/** A notes thread, opened from the inbox: read and send. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessageDetailActivityTest {
    static final String ME = "13800000031@chat.example", OTHER = "13800000032@chat.example";
    StubServers servers;
    String myUid, otherUid;

    @Before
    public void startServers() throws Exception {
        servers = Peer.servers("MessageDetailActivityTest");
        Peer.register("13800000031", "secret1", false);
        Peer.register("13800000032", "secret2", false);
        myUid = ForumSession.uid(ME, "secret1");
        otherUid = ForumSession.uid(OTHER, "secret2");
        ForumSession.post("forum/note/send", "fuid=" + otherUid + "&tuid=" + myUid + "&type=json&content=hello+note");
        // a share earns the right to send notes
        ForumSession.post("forum/share/log", "uid=" + myUid + "&mid=1");
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void threadIsShownAndAnswered() throws Exception {
        Activity main = ForumSession.login("13800000031", "secret1");
        main.findViewById(R.id.settings_message_entry).performClick();
        Activity notes = ForumSession.open(main, MessageListActivity.class);
        ForumSession.idle(1500);
        ListView list = (ListView) notes.findViewById(R.id.message_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity thread = ForumSession.open(notes, MessageDetailActivity.class);
        ForumSession.idle(1500);
        assertTrue(AppHost.texts(thread.getWindow().getDecorView()).toString().contains("hello note"));
        ((EditText) thread.findViewById(R.id.input_text)).setText("hello back");
        thread.findViewById(R.id.send_button).performClick();
        ForumSession.idle(1500);
        assertTrue(ForumSession.post("forum/note/detail", "user_id=" + myUid + "&another_uid=" + otherUid).contains("hello back"));
        assertTrue(AppHost.texts(thread.getWindow().getDecorView()).toString().contains("hello back"));
    }
}
