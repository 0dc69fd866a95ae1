/*
 * Confirm-button handler for InputDialog: it closes the dialog, then passes the EditText's current
 * text and the dialog's int title value to the resolved listener.
 */
package com.brisatix.forum.dialog;

import android.view.View;
import android.widget.EditText;

class InputConfirmListener implements View.OnClickListener {
	
	final InputDialog dialog;
	final EditText editText;
	
	InputConfirmListener(InputDialog dialog, EditText et) {

		this.dialog = dialog;
		this.editText = et;
	}
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
		if (dialog.getListener() != null) {
			dialog.getListener().onInputConfirmed(
					dialog, 
					editText.getText().toString(),
					dialog.dialogTitle);
		}
	}
}
