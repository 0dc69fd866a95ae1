/*
 * Callback for WheelDialog; id echoes the one passed to newInstance.
 */
package com.brisatix.forum.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Wheel Dialog Listener
 */
public interface WheelDialogListener {
	
	void onItemConfirmed(DialogFragment dialog, String value, int id);
}
