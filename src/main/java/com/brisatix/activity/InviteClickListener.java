/*
 * Handles the share panel buttons on the invite screen: it hides the panel, then dispatches by
 * button id to a chat share, a moments share or a generic share.
 */
package com.brisatix.activity;

import android.view.View;

class InviteClickListener implements View.OnClickListener {

    final SettingInviteActivity activity;

    InviteClickListener(SettingInviteActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View btn) {
        int id = btn.getId();
        // The panel is hidden before the switch, so every button closes it, and an id not listed
        // only closes it.
        activity.sharePanel.setVisibility(View.GONE);
        switch (id) {
            case R.id.share_to_wechat:
                // The boolean picks the target: false for the chat button, true for the moments
                // button.
                activity.shareInvite(false);
                break;
            case R.id.share_to_moments:
                activity.shareInvite(true);
                break;
            case R.id.share_to_others:
                activity.shareToOthers();
                break;
            case R.id.share_cancel:
                activity.sharePanel.setVisibility(View.GONE);
                break;
        }
    }
}
