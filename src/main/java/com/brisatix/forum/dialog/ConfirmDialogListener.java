/*
 * Receives ConfirmDialogFragment's yes or no click with the int the dialog was created with.
 */
package com.brisatix.forum.dialog;

public interface ConfirmDialogListener {
    public void onPositive(ConfirmDialogFragment dialog, int dialogType);
    public void onNegative(ConfirmDialogFragment dialog, int dialogType);
}
