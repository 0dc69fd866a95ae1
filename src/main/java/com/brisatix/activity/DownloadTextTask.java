/*
 * Fetches the update description text from ForumManager.serverUrl on a background thread and
 * reports it through the owning UpdateCheckFragment's listener. onPreExecute signals onCheckStart,
 * and a finished run passes its RequestFileInfo to onNewVersion. A cancelled run signals
 * onCheckStop instead of delivering a result. Each listener call is skipped while the fragment is
 * detached and its listener is null.
 */
package com.brisatix.activity;

import android.os.AsyncTask;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.update.RequestFileInfo;
import com.brisatix.forum.update.UpdateCheckTask;

import java.io.IOException;
import java.io.InputStream;

class DownloadTextTask extends AsyncTask<Void, Void, RequestFileInfo> {
    final UpdateCheckFragment owner;

    DownloadTextTask(UpdateCheckFragment that) {
        owner = that;
    }

    @Override
    protected RequestFileInfo doInBackground(Void... params) {
        String result = null;
        InputStream in = null;
        Exception exception = null;
        try {
            in = UpdateCheckTask.openStream(ForumManager.serverUrl);
            byte[] data = UpdateCheckTask.readAllBytes(in);
            // An empty body leaves result null, which RequestFileInfo reports as a parse error.
            if (data.length > 0) {
                result = new String(data, "utf-8");
            }
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Any exception from opening, reading or decoding produces a failure info carrying a retry
        // message. Otherwise the info is marked successful and wraps the decoded text.
        RequestFileInfo info;
        if (exception != null)
            info = new RequestFileInfo(false, "下载失败，请重新下载");
        else
            info = new RequestFileInfo(true, result);
        return info;
    }

    protected void deliverResult(RequestFileInfo result) {
        super.onPostExecute(result);
        if (owner.listener != null)
            owner.listener.onNewVersion(result);
    }

    @Override
    protected void onPostExecute(RequestFileInfo result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (owner.listener != null)
            owner.listener.onCheckStart();
    }

    /**
     * A cancelled task lands here instead of onPostExecute, so the listener gets onCheckStop and no
     * result.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (owner.listener != null)
            owner.listener.onCheckStop();
    }

}
