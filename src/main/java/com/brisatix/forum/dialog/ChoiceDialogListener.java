/*
 * Callbacks for ChoiceDialog results; id is the one given to newInstance.
 */
package com.brisatix.forum.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Choice Dialog Listener
 */
public interface ChoiceDialogListener {
	
	void onCancelled(DialogFragment dialog, int id);
	void onItemSelected(DialogFragment dialog, String value, int id);
}
