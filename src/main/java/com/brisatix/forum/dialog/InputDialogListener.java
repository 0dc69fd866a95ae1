/*
 * Receives the text submitted in InputDialogFragment together with that dialog's id.
 */
package com.brisatix.forum.dialog;

import android.support.v4.app.DialogFragment;

public interface InputDialogListener {
    public void onInputSubmitted(DialogFragment dialog, String input, int dialogId);
}
