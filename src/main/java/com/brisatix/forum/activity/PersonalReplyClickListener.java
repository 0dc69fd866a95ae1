/*
 * Click handler that asks PersonalReplyActivity to reload through refreshData, whatever view was
 * clicked.
 */
package com.brisatix.forum.activity;

import android.view.View;

class PersonalReplyClickListener implements View.OnClickListener {
    final PersonalReplyActivity activity;

    PersonalReplyClickListener(PersonalReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshData();
    }
}
