/*
 * Told when a ProgressDialogFragment is cancelled by its button or a dialog cancel.
 */
package com.brisatix.forum.dialog;

public interface ProgressCancelListener {
    public void onProgressCancelled(ProgressDialogFragment progressDlg);
}
