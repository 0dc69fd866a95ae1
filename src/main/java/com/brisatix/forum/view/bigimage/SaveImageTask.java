/*
 * Writes a bitmap to a JPEG file off the main thread and reports the outcome with a toast.
 * doInBackground picks a timestamped path. saveBitmap creates the folder, compresses the bitmap at
 * quality 100 and broadcasts a media scan for the file. The path, or null after any exception,
 * goes to onPostExecute, which shows the failure toast or the saved path.
 */
package com.brisatix.forum.view.bigimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.brisatix.forum.R;
import com.brisatix.forum.common.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

	final ImageDetailActivity activity;
	
	SaveImageTask(ImageDetailActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Uses the public Pictures folder when external storage is mounted, and otherwise the app's
	 * private files folder. A timestamp of 123456 gives .../forumapp/img123456.jpg.
	 */
	private String getImageFilePath() {
		String dirPath;
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			dirPath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getAbsolutePath();
		} else {
			dirPath = activity.getFilesDir().getAbsolutePath();
		}
		return dirPath + "/forumapp/img" + new Date().getTime() + ".jpg";
	}

	private boolean saveBitmap(String path, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// If the folder still cannot be made, opening the stream throws and the method returns
			// false.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			activity.sendBroadcast(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing runs on both paths. A close error is only printed and does not change the
			// result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected String doInBackground(Bitmap... bitmaps) {
		String path = getImageFilePath();
		// Only the first bitmap passed to execute is saved.
		if (saveBitmap(path, bitmaps[0])) {
			return path;
		} else {
			return null;
		}
	}

	protected void onSaveResult(String filePath) {
		if (filePath == null) {
			ToastUtils.showResourceToast(activity, R.string.save_fail, -1, 1, true);
		} else {
			String preMessage = activity.getResources().getString(
					R.string.image_saved_to);
			ToastUtils.showToast(activity, preMessage + filePath, "", 1, true);
		}
	}
	@Override
	protected void onPostExecute(String result) {
		onSaveResult(result);
	}
}
