/*
 * Click listener that hides the gifts activity's loading view; it reads that field at click time,
 * so the view must exist by then.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class GiftsListHideListener implements View.OnClickListener {
    final GiftsListMoreActivity giftsActivity;

    GiftsListHideListener(GiftsListMoreActivity activity) {
        giftsActivity = activity;
    }

    @Override
    public void onClick(View view) {
        giftsActivity.loadingView.setVisibility(View.GONE);
    }
}
