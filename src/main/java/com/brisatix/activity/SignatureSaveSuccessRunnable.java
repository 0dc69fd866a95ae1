/*
 * Run on the UI thread after the signature saved without an exception, calling the activity's
 * onSaveSuccess.
 */
package com.brisatix.activity;

class SignatureSaveSuccessRunnable implements Runnable {
    final SignatureSaveRunnable owner;

    SignatureSaveSuccessRunnable(SignatureSaveRunnable that) {
        owner = that;
    }

    public void run() {
        owner.activity.onSaveSuccess();
    }
}
