/*
 * Retained fragment that runs the update-text download and relays its progress to the host
 * activity. onAttach binds the host as UpdateCheckListener and onDetach clears it, so
 * DownloadTextTask skips callbacks while no activity is attached. setRetainInstance keeps the
 * fragment and its task across configuration changes.
 */
package com.brisatix.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brisatix.forum.update.UpdateCheckListener;

public class UpdateCheckFragment extends Fragment {

    private DownloadTextTask downloadTask;

    UpdateCheckListener listener;

    /**
     * Static factory method to create new instance of this fragment.
     *
     * @return A new instance of this fragment.
     */
    public static UpdateCheckFragment newInstance() {
        return new UpdateCheckFragment();
    }

    public UpdateCheckFragment() {
    }

    public void startDownload() {
        // A new task starts only when none exists or the last one finished. Calls made while a
        // task is running are ignored.
        if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // On newer platforms execute() runs tasks one at a time, so the thread pool executor
            // is chosen to avoid waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT > 11) {
                downloadTask = (DownloadTextTask) new DownloadTextTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new Void[0]);
            } else {
                downloadTask = (DownloadTextTask) new DownloadTextTask(this).execute(new Void[0]);
            }
        }
    }

    public void cancelDownload() {
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(true);
            // Clearing the reference lets the next startDownload create a fresh task.
            downloadTask = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement UpdateCheckListener or this cast throws ClassCastException.
        listener = (UpdateCheckListener) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        startDownload();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


}
