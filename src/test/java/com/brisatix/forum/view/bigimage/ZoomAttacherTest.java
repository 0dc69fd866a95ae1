package com.brisatix.forum.view.bigimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZoomAttacherTest {

    static class TapRecorder implements OnViewTapListener {
        View view;

        public void onViewTap(View view, float x, float y) {
            this.view = view;
        }
    }

    private static void tap(View view, long downTime, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static float matrixScale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void imageIsFittedAndDoubleTapZoomsWhileSingleTapReachesTheListener() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 200, 200);
        ZoomAttacher attacher = new ZoomAttacher(view);
        TapRecorder recorder = new TapRecorder();
        attacher.setOnViewTapListener(recorder);
        assertEquals(2f, matrixScale(view), 0.001f);

        long t = SystemClock.uptimeMillis();
        tap(view, t, 100, 100);
        tap(view, t + 100, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2f, attacher.getScale(), 0.001f);
        assertEquals(4f, matrixScale(view), 0.001f);
        assertNull(recorder.view);

        tap(view, SystemClock.uptimeMillis(), 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(view, recorder.view);

        attacher.update();
        assertEquals(1f, attacher.getScale(), 0.001f);
    }
}
