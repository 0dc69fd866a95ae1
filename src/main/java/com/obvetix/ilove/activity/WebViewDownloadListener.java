/*
 * Hands each download started in the web view to the system as an ACTION_VIEW intent on the
 * download URL, so another app opens it. The user agent, content disposition, MIME type and length
 * are not used.
 */
package com.obvetix.ilove.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

class WebViewDownloadListener implements DownloadListener {

    final WebViewActivity activity;

    WebViewDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        Log.d(WebViewActivity.logTag, "onDownloadStart " + url);
        Uri downloadUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
        activity.startActivity(intent);
    }
}
