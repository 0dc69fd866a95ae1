/*
 * Callbacks for InputDialog; dialogTitle echoes the int given to newInstance.
 */
package com.brisatix.forum.dialog;

/**
 * Input dialog listener
 */
public interface InputDialogListener2 {
	
	void onInputConfirmed(InputDialog dialog, String input, int dialogTitle);
	void onCancelled(InputDialog dialog, int dialogTitle);
}
