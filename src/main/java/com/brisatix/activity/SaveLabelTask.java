/*
 * AsyncTask that saves the chosen tags as the account's label attribute. It shows a progress
 * dialog before starting, writes in the background, and then on the UI thread either returns the
 * selection to the caller and finishes, or shows a failure toast.
 */
package com.brisatix.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.background.ExtraAttributes;

class SaveLabelTask extends AsyncTask<Void, Void, Boolean> {
    final PersonMarkActivity activity;
    private String label;

    public SaveLabelTask(PersonMarkActivity a, String l) {
        super();
        activity = a;
        label = l;
    }

    protected Boolean saveLabel(Void... params) {
        // Writes the label under the current account's bare address, passing 10000L as the last
        // argument.
        return ExtraAttributes.getInstance(activity.account.getBareAddress()).setAttribute("label", label, 10000L);
    }

    protected void onSaveResult(Boolean success) {
        if (success) {
            // The result extra is rebuilt from the adapter, in the same semicolon format
            // PersonMarkAdapter reads at startup.
            activity.getIntent().putExtra("label", activity.adapter.getSelectedLabels());
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        } else {
            ToastUtils.showToast(activity, "保存标签失败", null, 1, true);
        }
        // The progress dialog is hidden in both outcomes.
        activity.hideProgress(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) { return saveLabel(params); }

    @Override
    protected void onPostExecute(Boolean success) { onSaveResult(success); }

    @Override
    protected void onPreExecute() { activity.showProgress(activity, "正在保存标签"); }
}
