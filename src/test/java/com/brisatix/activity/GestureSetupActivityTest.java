package com.brisatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brisatix.security.LockActivity;
import com.brisatix.security.LockManager;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GestureSetupActivityTest {

    /** Draws one stroke over the lock screen's pattern through the cells given as row*3+column. */
    static void draw(Activity lock, int... cells) {
        View view = lock.findViewById(R.id.pattern);
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, (cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0));
        }
    }

    static Activity follow(Application app, Activity from) throws Exception {
        return AppHost.follow(app, from, Duration.ofMillis(100));
    }

    @Test
    public void patternIsSetTwiceThenVerifiedThenCleared() throws Exception {
        Application app = AppHost.start();
        Activity setup = Robolectric.buildActivity(GestureSetupActivity.class).setup().visible().get();
        assertEquals(app.getString(R.string.set_gusture), ((TextView) setup.findViewById(R.id.gesture_change_text)).getText().toString());
        assertEquals(View.GONE, setup.findViewById(R.id.gesture_clear_layout).getVisibility());

        setup.findViewById(R.id.gesture_change_layout).performClick();
        Activity lock = follow(app, setup);
        assertEquals(LockActivity.class, lock.getClass());
        draw(lock, 0, 1, 2);
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5, 8);
        draw(lock, 0, 1, 2, 5, 8);
        assertTrue(lock.isFinishing());
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LockManager.hasPattern();
            }
        });

        // A locked app asks for the pattern before a screen shows.
        LockManager.unlock();
        Activity about = Robolectric.buildActivity(AppAboutActivity.class).setup().visible().get();
        Intent ask = shadowOf(about).getNextStartedActivity();
        assertTrue(ask.getBooleanExtra("verify_gusture", false));
        lock = Robolectric.buildActivity(LockActivity.class, ask).setup().visible().get();
        draw(lock, 0, 1, 2, 5, 7);
        assertFalse(LockManager.isPassed());
        draw(lock, 0, 1, 2, 5, 8);
        assertTrue(LockManager.isPassed());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        setup = Robolectric.buildActivity(GestureSetupActivity.class).setup().visible().get();
        assertEquals(app.getString(R.string.change_gusture), ((TextView) setup.findViewById(R.id.gesture_change_text)).getText().toString());
        setup.findViewById(R.id.gesture_clear_layout).performClick();
        lock = follow(app, setup);
        draw(lock, 0, 1, 2, 5, 8);
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !LockManager.hasPattern();
            }
        });
    }
}
