package com.brisatix.forum.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FastBlurTest {

    private static Bitmap stripe() {
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 3; y++) {
            bitmap.setPixel(0, y, Color.BLACK);
            bitmap.setPixel(1, y, Color.rgb(255, 90, 30));
            bitmap.setPixel(2, y, Color.BLACK);
        }
        return bitmap;
    }

    @Test
    public void blurAveragesNeighboursIntoACopy() {
        Bitmap source = stripe();
        Bitmap blurred = FastBlur.blur(source, 1, false);

        assertNotSame(source, blurred);
        assertEquals(Color.rgb(255, 90, 30), source.getPixel(1, 1));
        // every pixel sees black, colour, black (the edge repeats its border pixel)
        assertEquals(Color.rgb(85, 30, 10), blurred.getPixel(1, 1));
        assertEquals(Color.rgb(85, 30, 10), blurred.getPixel(0, 0));
        assertEquals(Color.rgb(85, 30, 10), blurred.getPixel(2, 2));
    }

    @Test
    public void reusedBitmapIsBlurredInPlaceAndRadiusZeroChangesNothing() {
        Bitmap source = stripe();
        assertSame(source, FastBlur.blur(source, 0, true));
        assertEquals(Color.rgb(255, 90, 30), source.getPixel(1, 0));
        assertSame(source, FastBlur.blur(source, 1, true));
        assertEquals(Color.rgb(85, 30, 10), source.getPixel(1, 0));
    }
}
