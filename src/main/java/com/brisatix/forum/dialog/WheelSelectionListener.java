package com.brisatix.forum.dialog;

import com.obvetix.ilove.view.WheelViewListener;

/**
 * Writes each wheel change into WheelDialog.selectedIndex.
 */
class WheelSelectionListener extends WheelViewListener {

	final WheelDialog dialog;
	
	WheelSelectionListener(WheelDialog dialog) {
		
		this.dialog = dialog;
	}
	
	@Override
	public void onSelected(int selectedIndex, String selectedItem) {

		// Wheel positions are shifted by the offset of 1
		dialog.selectedIndex = selectedIndex-1;
	}
}
