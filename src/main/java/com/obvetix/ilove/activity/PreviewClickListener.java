/*
 * Forwards a click on the preview button to the preview fragment's openPreview, which opens the
 * preview screen.
 */
package com.obvetix.ilove.activity;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final TradeImagePreviewFragment fragment;

    PreviewClickListener(TradeImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPreview();
    }
}
