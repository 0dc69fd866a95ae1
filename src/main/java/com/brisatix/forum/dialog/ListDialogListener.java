/*
 * Receives ListDialogFragment's chosen value or its cancellation, with that dialog's id.
 */
package com.brisatix.forum.dialog;

import android.support.v4.app.DialogFragment;

public interface ListDialogListener {
    public void onItemSelected(DialogFragment dialog, String value, int dialogId);
    public void onCancelled(DialogFragment fragment, int dialogId);
}
