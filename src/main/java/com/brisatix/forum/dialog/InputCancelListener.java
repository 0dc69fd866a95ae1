/*
 * Cancel-button handler for InputDialog: it closes the dialog, then reports the cancel with the
 * dialog's int title value.
 */
package com.brisatix.forum.dialog;

import android.view.View;

class InputCancelListener implements View.OnClickListener {
	
	final InputDialog dialog;
	
	InputCancelListener(InputDialog dialog) {

		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
		if (dialog.getListener() != null)
			dialog.getListener().onCancelled(dialog, dialog.dialogTitle);
	}
	
}
