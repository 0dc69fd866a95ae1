/*
 * A Runnable that SearchUserTask posts to the UI thread when the network check reports no
 * connection.
 */
package com.obvetix.ilove.activity;

import android.widget.Toast;

class ShowOfflineToast implements Runnable {
    final SearchUserTask task;

    ShowOfflineToast(SearchUserTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.activity, "网络未连接", Toast.LENGTH_SHORT).show();
    }
}
