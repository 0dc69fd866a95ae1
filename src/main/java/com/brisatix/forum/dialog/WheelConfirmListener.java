/*
 * Confirm-button handler for WheelDialog: it closes the dialog, then reports the entry at
 * selectedIndex, taken from values if present or else from items, along with the dialog id.
 */
package com.brisatix.forum.dialog;

import android.view.View;

class WheelConfirmListener implements View.OnClickListener {
	
	final WheelDialog dialog;
	
	WheelConfirmListener(WheelDialog dialog) {
		
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
		
		if (dialog.listener != null && dialog.values != null)
			dialog.listener.onItemConfirmed(dialog, dialog.values[dialog.selectedIndex], dialog.dialogId);
		else if (dialog.listener != null)
			dialog.listener.onItemConfirmed(dialog, dialog.items[dialog.selectedIndex], dialog.dialogId);
	}
}
