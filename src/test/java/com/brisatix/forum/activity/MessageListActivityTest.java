package com.brisatix.forum.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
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

/** The notes inbox, from the profile tab: list and delete. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessageListActivityTest {
    static final String ME = "13800000031@chat.example", OTHER = "13800000032@chat.example";
    StubServers servers;
    String myUid, otherUid;

    @Before
    public void startServers() throws Exception {
        servers = Peer.servers("MessageListActivityTest");
        Peer.register("13800000031", "secret1", false);
        Peer.register("13800000032", "secret2", false);
        myUid = ForumSession.uid(ME, "secret1");
        otherUid = ForumSession.uid(OTHER, "secret2");
        ForumSession.post("forum/note/send", "fuid=" + otherUid + "&tuid=" + myUid + "&type=json&content=hello+note");
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void notesAreListedAndDeleted() throws Exception {
        Activity main = ForumSession.login("13800000031", "secret1");
        main.findViewById(R.id.settings_message_entry).performClick();
        MessageListActivity notes = ForumSession.open(main, MessageListActivity.class);
        ForumSession.idle(1500);
        assertTrue(AppHost.texts(notes.getWindow().getDecorView()).toString().contains("hello note"));
        ListView list = (ListView) notes.findViewById(R.id.message_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ForumSession.idle(100);
        DialogFragment confirm = (DialogFragment) notes.getSupportFragmentManager().findFragmentByTag("dialog1");
        confirm.getDialog().findViewById(R.id.yes_button).performClick();
        ForumSession.idle(1500);
        assertFalse(ForumSession.post("forum/note/list", "uid=" + myUid).contains("hello note"));
        assertFalse(AppHost.texts(notes.getWindow().getDecorView()).toString().contains("hello note"));
    }
}
