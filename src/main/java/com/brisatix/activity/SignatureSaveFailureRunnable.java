/*
 * Run on the UI thread when saving a signature threw, reporting failure through the activity's
 * onSaveFailure.
 */
package com.brisatix.activity;

class SignatureSaveFailureRunnable implements Runnable {
    final SignatureSaveRunnable owner;

    SignatureSaveFailureRunnable(SignatureSaveRunnable that) {
        owner = that;
    }

    public void run() {
        owner.activity.onSaveFailure();
    }
}
