/*
 * Downloads a photo's full-size image in the background, keeps it only if its bytes decode with
 * real dimensions, stores it in the disk cache under the photo's key, and refreshes the viewer.
 * HttpFetcher reports percentages through onProgress. publishProgress hands them to
 * onProgressUpdate on the UI thread. Both UI callbacks touch the page only if the pager's current
 * photo still has this task's URL, because the user may have swiped away while the download ran.
 */
package com.obvetix.ilove.activity;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.obvetix.ilove.cache.DiskLruCache;
import com.obvetix.ilove.cache.DiskCacheUtil;
import com.obvetix.ilove.cache.HttpFetcher;
import com.obvetix.ilove.cache.ProgressListener;
import com.obvetix.ilove.chat.AlbumPhotoViewerFragment;

import java.io.IOException;

class AlbumOriginalDownloadTask extends AsyncTask<Void, Integer, byte[]> implements
		ProgressListener {
	final AlbumPhotoViewerActivity activity;
	private String originalUrl;
	private String photoId;

	public AlbumOriginalDownloadTask(AlbumPhotoViewerActivity activity,
			final String originalUrl, final String photoId) {
		super();
		this.activity = activity;
		this.originalUrl = originalUrl;
		this.photoId = photoId;
	}

	@Override
	public void onProgress(int percentage) {
		publishProgress(percentage);
	}

	@Override
	protected void onPostExecute(byte[] image) {
		// A null result means the download failed: nothing is cached, and the error text is reset.
		if (image == null) {
			activity.updateErrorView(activity.viewPager.getCurrentItem());
			return;
		}

		boolean succeed = true;
		// 检查文件合法性，防止文件没下载完整。
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads just the header dimensions, so a truncated or non-image body
		// gives zero or negative sizes without allocating a bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(image, 0, image.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			// 图片无法解析，不接纳
			succeed = false;
		} else {
			String dskKey = DiskCacheUtil.albumPhotoKey(photoId, "original");
			DiskLruCache dskCache = DiskCacheUtil.getDiskCache();
			try {
				// The entry is keyed by photo id and the "original" variant, so later viewer loads
				// for this photo can read it from disk.
				DiskCacheUtil.putDiskCache(dskCache, dskKey, image);
			} catch (IOException e) {
				succeed = false;
			}
		}

		int current = activity.viewPager.getCurrentItem();

		// The fragment is reloaded only when the bytes were valid, the cache write worked and the
		// current page still shows this URL.
		if (succeed && originalUrl.equals(activity.photos[current].originalUrl)) {
			AlbumPhotoViewerFragment fragment = (AlbumPhotoViewerFragment) activity.adapter
					.instantiateItem(activity.viewPager, current);
			fragment.loadInfo();
		}

		// The error view is refreshed for the current page in every non-null outcome, success or
		// not.
		activity.updateErrorView(current);
	}

	@Override
	protected
	void onProgressUpdate(Integer... vals){
		int current = activity.viewPager.getCurrentItem();

		if (originalUrl.equals(activity.photos[current].originalUrl)) {
			activity.errorText.setText(vals[0] + "%");
		}
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		try {
			// Per the casts below, index 0 holds the HTTP status and index 1 the body bytes.
			Object[] results = HttpFetcher.httpGet(this, this, originalUrl);
			if (results != null) {
				int status = (Integer) results[0];
				byte[] image = (byte[]) results[1];
				// Any status other than 200, a null result or an exception gives null, which
				// onPostExecute treats as a failed download.
				if (status == 200) {
					// 获取图片成功
					return image;
				}
			}
		} catch (Exception e) {
			Log.e(AlbumPhotoViewerActivity.LOG_TAG, "Download original image failed.", e);
		}
		return null;
	}
}
