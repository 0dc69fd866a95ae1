/*
 * Saves the given signature text through the activity's account and posts a success or failure
 * runnable to the UI thread. Any exception from the save selects the failure path.
 */
package com.brisatix.activity;

class SignatureSaveRunnable implements Runnable {
    final SettingSignatureActivity activity;
    final String text;

    SignatureSaveRunnable(SettingSignatureActivity that, String text) {
        activity = that;
        this.text = text;
    }

    public void run() {
        try {
            activity.account.updateSignature(this.text);
            activity.runOnUiThread(new SignatureSaveSuccessRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new SignatureSaveFailureRunnable(this));
        }
    }
}
