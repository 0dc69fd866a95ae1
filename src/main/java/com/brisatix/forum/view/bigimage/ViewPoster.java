package com.brisatix.forum.view.bigimage;

import android.os.Build;
import android.view.View;

/**
 * Posts a runnable to a view for about the next frame.
 *
 */
public class ViewPoster {

    public static void postCompat(final View view, final Runnable runnable) {

        // Jelly Bean and newer post on the next animation frame. Older versions wait 16 ms, about
        // one frame at 60 fps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompatHelper.postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }
}
