/*
 * Fetches a chat message's full-size image in the background and keeps it only if the bytes decode
 * with positive dimensions. It writes the image to a temp file and records the path in the
 * viewer's pendingOriginals so the pager can show it. Progress from HttpFetcher reaches the UI
 * thread and is shown only while the current page's file name matches this message id. When the
 * signed-in account's bare address equals the viewer's myJid, the bytes are also saved through
 * MessageManager as the message's stored full-size file.
 */
package com.obvetix.ilove.activity;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.cache.HttpFetcher;
import com.obvetix.ilove.cache.ProgressListener;

import java.io.File;
import java.io.IOException;

class MessageImageDownloadTask extends AsyncTask<Void, Integer, byte[]>
		implements ProgressListener {
	final MessageImageViewerActivity activity;
	private String url;
	private long messageId;

	public MessageImageDownloadTask(MessageImageViewerActivity activity,
			final String url, final long messageId) {
		super();
		this.activity = activity;
		this.url = url;
		this.messageId = messageId;
	}

	@Override
	public void onProgress(int percentage) {
		publishProgress(percentage);
	}

	@Override
	protected void onPostExecute(final byte[] image) {
		if (image == null) {
			// A failed download only refreshes the hint for the current page; nothing is written.
			activity.updateOriginalHint(activity.viewPager.getCurrentItem());
			return;
		}

		File file = AppHelper.createTempFile();

		if (file == null) {
			return;
		}

		try {
			AppHelper.writeBytesToFile(image, file);
			// pendingOriginals is keyed by message id; MessageImagePagerAdapter.getItem moves the
			// entry to loadedOriginals when it next builds that page.
			activity.pendingOriginals.put(messageId, file.getAbsolutePath());
			int current = activity.viewPager.getCurrentItem();
			activity.updateOriginalHint(current);

			Account account = Account.getInstance(activity.getApplication());
			if (account.getBareAddress().equals(activity.myJid)) {
				MessageManager mmgr = MessageManager
						.getInstance(activity.getApplication());
				mmgr.writeMessageOriginalImageFile(account, activity.peerJid,
						Long.valueOf(messageId), image);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... vals) {
		int percentage = vals[0];
		int current = activity.viewPager.getCurrentItem();

		String filename = activity.imageFiles[current].getName();
		// The code takes names as a four-character extension after the id, so "42.jpg" becomes
		// "42" and parses to message id 42.
		String fnameNoExt = filename.substring(0, filename.length() - 4);
		long fileId = Long.valueOf(fnameNoExt);
		if (fileId == messageId) {
			activity.originalHintView.setText(percentage + "%");
		}
	}

	@Override
	protected byte[] doInBackground(Void... params) {
		Object[] result = null;
		try {
			// The stored url value goes through fetchImageUrlFromKey to get the address actually
			// fetched.
			result = HttpFetcher.httpGet(this, this,
					MessageManager.fetchImageUrlFromKey(url));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result != null) {
			int status = (Integer) result[0];
			// Only a 200 status with a body goes on to the decode check; an exception leaves
			// result null, so null is returned.
			if (status == 200 && result[1] != null) {
				// 获取消息图片成功
				byte[] image = (byte[]) result[1];
				BitmapFactory.Options o = new BitmapFactory.Options();
				// A bounds-only decode checks the dimensions without allocating a bitmap.
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(image, 0, image.length, o);
				if (o.outHeight > 0 && o.outWidth > 0) {
					return image;
				}
			}
		}
		return null;
	}

}
