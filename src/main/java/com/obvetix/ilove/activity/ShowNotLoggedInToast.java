/*
 * A Runnable that SearchUserTask posts to the UI thread when the network check throws, showing
 * "user not logged in".
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class ShowNotLoggedInToast implements Runnable {
    final SearchUserTask task;

    ShowNotLoggedInToast(SearchUserTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity, "用户未登录", Toast.LENGTH_SHORT).show();
    }
}
