/*
 * A Runnable that SearchUserTask posts to the UI thread to toast the message of a search
 * exception.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class ShowErrorToast implements Runnable {
    final SearchUserTask task;
    final Exception exception;

    ShowErrorToast(SearchUserTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
