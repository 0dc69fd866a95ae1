/*
 * No-button handler for ConfirmDialogFragment: closes the dialog, then calls onNegative with the
 * dialog's stored int on whatever listener getListener finds, if any.
 */
package com.brisatix.forum.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final ConfirmDialogFragment fragment;

    NegativeClickListener(ConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        if (fragment.getListener() != null) {
            fragment.getListener().onNegative(fragment, fragment.dialogTitle);
        }
    }
}
