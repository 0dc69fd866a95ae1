/*
 * Loads the cached original of an album photo on a background thread, corrects its EXIF rotation,
 * and shows it in the holder fragment's image view. If nothing usable is cached, it asks the
 * holder to load the original instead. doInBackground hands off to decodeAvatar, and onPostExecute
 * hands off to showAvatar, so decoding stays off the main thread and view updates stay on it. Both
 * steps read the holder's photo, screen size, imageView and zoomHelper directly.
 */
package com.obvetix.ilove.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.cache.DiskLruCache;
import com.obvetix.ilove.cache.DiskCacheUtil;

import java.io.File;
import java.io.IOException;

class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap>{
	final AlbumPhotoViewerFragment holder;
	AvatarLoadTask(AlbumPhotoViewerFragment holder) {
		this.holder = holder;
	}
	
	/**
	 * Returns null when there is no URL, no cache entry, no readable bytes or no decodable header;
	 * showAvatar turns each null into a call to holder.loadOriginal().
	 */
	protected Bitmap decodeAvatar(Void ... params) {
		if (holder.photo.originalUrl == null || holder.photo.originalUrl.length() <= 0) {
			return null;
		}
		// The cache key combines the photo id with the "original" variant, so only the full-size
		// copy is looked up.
		String key = DiskCacheUtil.albumPhotoKey(holder.photo.id, "original");
		DiskLruCache cache = DiskCacheUtil.getDiskCache();
		if (!DiskCacheUtil.hasCacheEntry(cache, key)) {
			return null;
		}
		
		// An IOException from the read is swallowed, which leaves data null and ends in the null
		// return below.
		byte[] data = null;
		try {
			data = DiskCacheUtil.readBytes(cache, key);
		} catch (IOException e) {
			
		}
		if (data == null) {
			return null;
		}
		int exifRotation = 0;
		
		// The EXIF reader needs a file path, so the bytes are written to a temp file first. If no
		// temp file can be created, rotation stays 0 and the image is shown unrotated.
		File temp = AppHelper.createTempFile();
		if (temp != null) {
			try {
				AppHelper.writeBytesToFile(data, temp);
				String tempPath = temp.getAbsolutePath();
				exifRotation = AppHelper.getExifRotation(tempPath);
			} catch (IOException e) {
				e.printStackTrace();
				
			} 
			// The temp file is deleted even when the write or the EXIF read failed.
			temp.delete();
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		// Non-positive dimensions mean the bytes are not a decodable image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		
		// The sample size AppHelper derives from the image and screen dimensions is applied in the
		// second, real decode.
		int sampleSize = AppHelper.calculateInSampleSize(options.outWidth, options.outHeight, holder.screenWidth, holder.screenHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (exifRotation != 0) {
			Bitmap rotated = AppHelper.rotateBitmap(decoded, exifRotation);
			// When rotateBitmap returns null or the same bitmap, the unrotated one is kept. The
			// old bitmap is recycled only when a distinct rotated bitmap replaces it.
			if (rotated == null || rotated.equals(decoded)) {
				
			} else {
				decoded.recycle();
				decoded = rotated;
			}
		}
		return decoded;
	}
	
	/**
	 * Runs on the main thread through onPostExecute.
	 */
	protected void showAvatar(Bitmap bitmap) {
		if (bitmap != null) {
			holder.isLoading = true;
			if (holder.imageView != null) {
				holder.imageView.setImageBitmap(bitmap);
				holder.zoomHelper.update();
			}
		} else {
			holder.loadOriginal();
		}
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return decodeAvatar(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		showAvatar(result);
	}
}
