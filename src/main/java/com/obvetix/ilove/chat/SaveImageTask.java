/*
 * Writes a bitmap to a JPEG file named by the time of saving, off the main thread, and reports the
 * outcome as a toast on the viewer fragment. doInBackground picks a path, then saveBitmap
 * compresses the image and asks the media scanner to index the file. onPostExecute shows the saved
 * path on success, or a failure message.
 */
package com.obvetix.ilove.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class SaveImageTask extends AsyncTask<Bitmap, Integer, String> {

	final ImageViewerFragment owner;
	
	SaveImageTask(ImageViewerFragment owner) {
		this.owner = owner;
	}
	
    /**
     * Returns null only when storage is not mounted and the fragment has no activity. The File
     * constructor in saveBitmap then throws on the null path, the exception is caught, and the
     * task reports failure.
     */
    private String getSavePath() {
        String sdcardState = Environment.getExternalStorageState();
        String basePath;
        // Falls back to the app's private files directory when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            Context context = owner.getActivity();
            if (context == null) {
                return null;
            }
            basePath = context.getFilesDir().getAbsolutePath();
        } else {
            basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }
        // The name is img plus the current epoch milliseconds and .jpg, in a brisatix folder under
        // the chosen base directory.
        return basePath + "/brisatix/img" + (new Date()).getTime()+".jpg";
    }

    private boolean saveBitmap(String path, Bitmap bitmap) {
        FileOutputStream fos = null;
        boolean success = false;
        try {
            File file = new File(path);
            // Missing folders are created first, because FileOutputStream does not create parent
            // directories.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The scan request lets the media scanner add the new file to the device's media
            // library.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            owner.getActivity().sendBroadcast(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the write succeeded; an error on
            // close is only printed.
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return success;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        String path = getSavePath();
        // params[0] is the single bitmap passed to execute by ImageViewerFragment.
        boolean ret = saveBitmap(path, params[0]);
        return ret ? path : null;
    }

    @Override
    protected void onPostExecute(String path) {
        showSaveResult (path);
    }

    protected void showSaveResult(String path) {
        // Skips the toast once the fragment is detached, since it then has no activity to show the
        // toast in.
        if (!owner.isAdded()) {
            return;
        }
        if (path == null) {
            ToastUtils.showResourceToast(owner.getActivity(), 2131361928, -1, 1, true);
        } else {
            path = owner.getResources().getString(R.string.toast_save_image_success) + path;
            ToastUtils.showToast(owner.getActivity(), path, "", 1, true);
        }
    }
}
