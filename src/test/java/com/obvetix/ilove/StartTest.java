package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brisatix.activity.AppStart;
import com.obvetix.ilove.activity.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    @Test
    public void splashGivesWayToTheGuideAndTheGuideToLogin() throws Exception {
        Application app = AppHost.start();
        assertTrue(app instanceof ILove);

        Activity screen = AppHost.launch(app, Duration.ofSeconds(3));
        assertEquals(AppStart.class, screen.getClass());
        assertEquals(View.GONE, screen.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.start_pager).getVisibility());

        ViewPager guide = (ViewPager) screen.findViewById(R.id.start_pager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.start_enter).performClick();
        screen = AppHost.follow(app, screen, Duration.ofSeconds(1));
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).size() > 0);
    }
}
