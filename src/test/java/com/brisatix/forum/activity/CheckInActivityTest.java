package com.brisatix.forum.activity;

import static org.junit.Assert.assertEquals;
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

/** The daily sign-in: the main screen signs in on the day's first start and shows the week's strip. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CheckInActivityTest {
    StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = Peer.servers("checkin");
        Peer.register("13800000041", "secret1", false);
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void firstStartOfTheDaySignsIn() throws Exception {
        Activity main = ForumSession.login("13800000041", "secret1");
        Activity checkIn = ForumSession.open(main, CheckInActivity.class);
        assertTrue(AppHost.texts(checkIn.getWindow().getDecorView()).contains("第1天"));
        assertTrue(ForumSession.post("forum/signin", "uid=" + ForumSession.uid("13800000041@chat.example", "secret1"))
                .contains("signed in today"));
        checkIn.findViewById(R.id.button_claim).performClick();
        assertEquals("[领取成功]", ForumSession.toast().toString());
        assertTrue(checkIn.isFinishing());
    }
}
