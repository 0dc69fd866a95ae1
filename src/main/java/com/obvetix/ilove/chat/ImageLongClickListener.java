/*
 * On a long press of the viewer image, shows the save menu of an ImageViewerFragment, building the
 * dialog on first use from the fragment's style, items and actions and reusing it after that.
 */
package com.obvetix.ilove.chat;

import android.view.View;

import com.brisatix.forum.dialog.ListDialogFragment;
import com.obvetix.ilove.R;

class ImageLongClickListener implements View.OnLongClickListener {
	
	final ImageViewerFragment owner;
	
	ImageLongClickListener(ImageViewerFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if (owner.saveDialog == null) {
    		owner.saveDialog = ListDialogFragment.newInstance(owner.getActivity(), owner.menuStyle, R.string.post_pic_multichoice_title, owner.menuItems, owner.menuActions);
        }
        // The viewer is set as the dialog's target fragment before each showing.
        owner.saveDialog.setTargetFragment(owner, 0x01);
        owner.saveDialog.show(owner.getActivity().getSupportFragmentManager(), null);
        // Returning true consumes the long press, so it is not also handled as a plain click.
        return true;
	}

}
