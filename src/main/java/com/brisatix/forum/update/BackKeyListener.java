/*
 * Lets the update dialog's Back key stop the download and close the dialog through the fragment,
 * consuming that key; any other key passes on.
 */
package com.brisatix.forum.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{
	
	final UpdateDialogFragment dialog;
	
	BackKeyListener(UpdateDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.dialog.stopDownload();
			return true;
		}else{
			return false;
		}
	}
}
