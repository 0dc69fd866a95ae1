package com.brisatix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brisatix.forum.view.LockPatternView;
import com.brisatix.forum.view.PatternCell;
import com.brisatix.forum.view.PatternListener;
import com.obvetix.ilove.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LockManagerTest {

    static class Recorder implements PatternListener {
        int cellsAdded;
        String detected;

        public void onPatternStarted() {
        }

        public void onPatternCellAdded(List<PatternCell> pattern) {
            cellsAdded++;
        }

        public void onPatternDetected(List<PatternCell> pattern) {
            detected = LockPatternView.patternToString(pattern);
        }

        public void onPatternCleared() {
        }
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Application app = AppHost.start();
        prefs = app.getSharedPreferences("lock_table", Context.MODE_PRIVATE);
    }

    /** Draws one stroke through the given points of a 300 x 300 view (cell centres 50, 150, 250). */
    static Recorder draw(LockPatternView view, float... xy) {
        Recorder recorder = new Recorder();
        view.setOnPatternListener(recorder);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        return recorder;
    }

    static LockPatternView newView() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        return view;
    }

    @Test
    public void drawnPatternIsStoredSaltedAndOnlyItVerifies() throws Exception {
        // top left -> top right passes the top middle; then down to bottom right passes the right middle
        Recorder recorder = draw(newView(), 50, 50, 250, 50, 250, 250);
        assertEquals("01258", recorder.detected);
        assertEquals(5, recorder.cellsAdded);

        LockManager.savePattern(null, recorder.detected);
        String stored = prefs.getString("lock_pattern", null);
        assertTrue(stored.matches("[0-9a-f]{32}:[0-9a-f]{64}"));
        assertTrue(LockManager.hasPattern());

        LockManager.unlock();
        try {
            LockManager.verifyPattern("0125");
            fail("a wrong pattern must not verify");
        } catch (Exception expected) {
        }
        assertFalse(LockManager.isPassed());
        LockManager.verifyPattern("01258");
        assertTrue(LockManager.isPassed());
    }

    @Test
    public void plainStoredPatternIsRewrittenSaltedOnFirstMatch() throws Exception {
        prefs.edit().putString("lock_pattern", "0367").commit();
        LockManager.verifyPattern("0367");
        String stored = prefs.getString("lock_pattern", null);
        assertTrue(stored.matches("[0-9a-f]{32}:[0-9a-f]{64}"));
        LockManager.verifyPattern("0367");
    }

    @Test
    public void savingNullClearsThePattern() {
        LockManager.savePattern(null, "0124");
        LockManager.savePattern("0124", null);
        assertFalse(LockManager.hasPattern());
        try {
            LockManager.verifyPattern("0124");
            fail("no stored pattern must not verify");
        } catch (Exception expected) {
        }
    }

    @Test
    public void disabledViewTakesNoStrokeAndCellsAreTakenOnce() {
        LockPatternView view = newView();
        view.setEnabled(false);
        assertEquals(null, draw(view, 50, 50, 150, 50).detected);

        view.setEnabled(true);
        // back over the first cell: it is not taken again
        assertEquals("0143", draw(view, 50, 50, 150, 50, 150, 150, 50, 50, 50, 150).detected);
    }
}
