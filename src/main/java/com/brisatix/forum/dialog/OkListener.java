/*
 * Gets OkDialogFragment's button press; the dialog stays open unless the callback closes it.
 */
package com.brisatix.forum.dialog;

import android.support.v4.app.DialogFragment;

/**
 * 带有OK按钮的对话框的回调函数的接口
 * 
 */
public interface OkListener {
    public void onOkClicked(DialogFragment dialog, int dialogId);
}
