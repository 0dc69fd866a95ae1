/*
 * OK-button handler for OkDialogFragment: with a callback found, passes it the dialog and id and
 * leaves closing to it; with none, simply dismisses.
 */
package com.brisatix.forum.dialog;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final OkDialogFragment fragment;

    OkClickListener(OkDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final OkListener callback = fragment.getCallback();
        if (callback != null) {
            callback.onOkClicked(fragment, fragment.dialogId);
        } else {
            fragment.dismiss();
        }
    }
}
