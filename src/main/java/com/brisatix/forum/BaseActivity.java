package com.brisatix.forum;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.brisatix.forum.dialog.ProgressCancelListener;

/**
 * BaseActivity2 under the names its subclasses call: each alias runs the same operation.
 */
public class BaseActivity extends BaseActivity2 {

    /**
     * Mirrors BaseActivity2.paused: true from onPause until onResume.
     */
    protected boolean isPaused = false;

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
    }

    protected void setTitleText(String title) {
        setActionBarTitle(title);
    }

    public void showLoading(Activity activity, String title) {
        showProgress((FragmentActivity) activity, title);
    }

    public void showLoadingDialog(Activity activity, String title) {
        showProgress((FragmentActivity) activity, title);
    }

    public void showProgress(Activity activity, String title, boolean cancelable, ProgressCancelListener listener) {
        showCancelableProgress((FragmentActivity) activity, title, cancelable, listener);
    }

    public void showProgressDialog(Activity activity, String title, boolean cancelable, ProgressCancelListener listener) {
        showCancelableProgress((FragmentActivity) activity, title, cancelable, listener);
    }

    public void showLoading(Activity activity, String title, boolean cancelable, ProgressCancelListener listener) {
        showCancelableProgress((FragmentActivity) activity, title, cancelable, listener);
    }

    public void dismissProgress(Activity activity) {
        hideProgress((FragmentActivity) activity);
    }

    public void dismissLoading(Activity activity) {
        hideProgress((FragmentActivity) activity);
    }

    public void hideLoadingDialog(Activity activity) {
        hideProgress((FragmentActivity) activity);
    }

    public void beforeFinish(Activity activity) {
        hideProgress((FragmentActivity) activity);
    }
}
