package com.brisatix.forum.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoundViewTest {

    /** A pie menu of four slices and no center button: it draws, and a tap on a slice clicks that slice. */
    @Test
    public void menuWithoutCenterButtonDrawsAndClicks() {
        RoundView menu = new RoundView(RuntimeEnvironment.getApplication());
        menu.setBackgroundImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 4; i++) {
            menu.addItem(new RoundItem(i, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "item " + i));
        }
        final RoundItem[] clicked = new RoundItem[1];
        menu.setOnPBClickListener(new OnRoundItemClickListener() {
            @Override
            public void onRoundItemClick(RoundItem item) {
                clicked[0] = item;
            }
        });
        menu.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 200, 200);
        menu.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // below and left of the center: the first slice, which starts straight down
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 140, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 60, 140, 0));
        assertEquals(0, clicked[0].getItemId());
    }
}
