/*
 * Shows the parse-error toast on the UI thread with the caught exception's message appended; a
 * null message appears as "null".
 */
package com.brisatix.activity;

import com.brisatix.forum.common.ForumUtils;

class ShowParseExceptionRunnable implements Runnable {
    final InviteResponseListener responseListener;
    final Exception exception;

    ShowParseExceptionRunnable(InviteResponseListener l, Exception e) {
        responseListener = l;
        exception = e;
    }

    @Override
    public void run() {
        ForumUtils.showToast(responseListener.activity, "数据解析错误" + exception.getMessage());

    }
}
