/*
 * Timer task scheduled by showProgress: after 500 ms it marks the activity's progress dialog
 * dismissable and retries any dismiss requested meanwhile.
 */
package com.brisatix.forum;

import java.util.TimerTask;

class DismissTask extends TimerTask {
    final BaseActivity2 activity;

    DismissTask(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDismissable = true;
        activity.dismissProgressIfVisible(activity);
    }
}
