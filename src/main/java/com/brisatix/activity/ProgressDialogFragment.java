/*
 * Wraps a spinner ProgressDialog in a support DialogFragment, titled as a software version check.
 * A new dialog is built on each onCreateDialog call. Its negative button hands cancellation to the
 * host activity through CancelDownloadClickListener, which casts the host to SettingSetupActivity.
 */
package com.brisatix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Fragment to manage progress dialog
 */
public class ProgressDialogFragment extends DialogFragment {

    private ProgressDialog progressDialog;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("软件版本检测中");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIcon(R.drawable.icon);
            progressDialog.setIndeterminate(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new CancelDownloadClickListener(this));
        return progressDialog;
    }

}
