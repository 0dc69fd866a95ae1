/*
 * Submit handler for InputDialogFragment: closes the dialog, then passes the field's current text
 * and the dialog id to the listener resolved at creation, if there is one.
 */
package com.brisatix.forum.dialog;

import android.view.View;

class InputSubmitListener implements View.OnClickListener {
    final InputDialogFragment fragment;

    InputSubmitListener(InputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        if (fragment.listener != null) {
            fragment.listener.onInputSubmitted(fragment, fragment.input.getText().toString(), fragment.dialogId);
        }
    }
}
