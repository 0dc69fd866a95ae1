/*
 * Receives the encrypted trade image from DownloadTask. The Base64 result is decoded into the
 * fragment's imageBytes, written to the disk cache under imageKey, and the fragment is refreshed
 * so it can decrypt and show it. Progress goes to the status text, and errors become a toast.
 */
package com.obvetix.ilove.activity;

import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.DiskCacheUtil;
import com.obvetix.ilove.cache.TaskCallback;

import java.io.IOException;

class TradeImageDownloadCallback implements TaskCallback {

    final TradeImagePayFragment fragment;

    TradeImageDownloadCallback(TradeImagePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.imageBytes = Base64.decode(result, Base64.DEFAULT);
        try {
            // A failed cache write is ignored: the bytes in imageBytes still let refreshView show
            // the image now.
            DiskCacheUtil.putDiskCache(fragment.imageStore, fragment.imageKey, fragment.imageBytes);
        } catch (IOException e) {
            // Ignore
        }
        if (fragment.getActivity() != null) {
            fragment.refreshView();
        }
    }

    @Override
    public void onProgress(Integer percent) {
        Log.d(TradeImagePayActivity.logTag, "Download " + percent + "%");
        // Each report replaces the text, for example 40 becomes "40 %".
        fragment.statusText.setText(percent + " %");
    }

    @Override
    public void onCancel() {}

    @Override
    public void onError(String msg) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            ToastUtils.showResourceToast(activity, R.string.err_cannot_download_image, -1, 0, true);
        }
    }
}
