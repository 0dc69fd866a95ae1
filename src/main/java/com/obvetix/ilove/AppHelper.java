/*
 * Static helpers grouped around image loading, time labels, file I/O and AES. decodeSampledBitmap
 * chains getExifRotation, calculateInSampleSize and rotateBitmap to load a file scaled down and
 * upright, and downloadBitmap fetches and decodes a remote image. The three time formatters share
 * the same boundaries: today's midnight, yesterday's midnight and January 1 of the current year.
 * encryptAes and decryptAes expect keys in the URL-safe Base64 form that generateAesKey produces.
 * The class holds no state apart from the log tag.
 */
package com.obvetix.ilove;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AppHelper {
	/**
	 * Tag for warnings logged here, built from the ILove tag.
	 */
	private static final String logTag = ILove.TAG + "Helper";

	/**
	 * Doubles the factor until both scaled sides fit; a required size of 0 or less means that side
	 * is not limited. Example: 4000x3000 with 1000x1000 gives 1, 2, then 4, since 4000/4 = 1000 is
	 * no longer above 1000 and 3000/4 = 750 fits.
	 */
	public static int calculateInSampleSize(int width, int height,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while ((reqWidth > 0 && width / inSampleSize > reqWidth)
				|| (reqHeight > 0 && height / inSampleSize > reqHeight)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Returns the input bitmap unchanged when it is out of memory, so callers must compare the
	 * result with the input before recycling either.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotatedBitmap = null;
		try {
			rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			Log.w(logTag, "Rotate Image failed.", e);
		}
		if (rotatedBitmap != null) {
			return rotatedBitmap;
		}
		return bitmap;
	}

	/**
	 * Requires HTTP 200 and a positive Content-Length no larger than maxBytes, where maxBytes of 0
	 * or less means no limit. The body is read into one exact-size array and decoded only after
	 * the connection is closed.
	 */
	public static Bitmap downloadBitmap(String urlString, int maxBytes)
			throws Exception {
		URL downloadUrl = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) downloadUrl
				.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(5000);
		InputStream inputStream = null;
		byte[] data;
		try {
		connection.connect();
		int responseCode = connection.getResponseCode();
		if (responseCode != 200) {
			throw new Exception("Response code error \"" + responseCode + "\"");
		}
		int contentLength = connection.getContentLength();
		if (contentLength <= 0) {
			throw new Exception("Content length error \"" + contentLength
					+ "\"");
		}
		if (maxBytes > 0 && contentLength > maxBytes) {
			throw new Exception("Content length too large \"" + contentLength
					+ "\"");
		}
		inputStream = connection.getInputStream();
		data = new byte[contentLength];
		// Reads at most 10,000 bytes per call; a 25,000-byte body needs at least three reads of
		// 10,000, 10,000 and 5,000.
		int readSize = 10 * 1000;
		int readLength = 0;
		int left;
		do {
			left = contentLength - readLength;
			if (left > readSize) {
				left = readSize;
			}
			int count = inputStream.read(data, readLength, left);
			// A negative count means the stream ended before Content-Length bytes arrived.
			if (count < 0) {
				throw new Exception("Content incomplete \"" + readLength + "\"");
			}
			readLength += count;
		} while (readLength != contentLength);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			connection.disconnect();
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new Exception("Decode bitmap failed");
		}
		return bitmap;
	}

	/**
	 * Returns null when the file's bounds cannot be read or decoding fails.
	 */
	public static Bitmap decodeSampledBitmap(String file, int reqWidth,
			int reqHeight) {
		int rotate = getExifRotation(file);
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions, so no pixel memory is used before the sample size
		// is chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		if (options.outWidth > 0 && options.outHeight > 0) {
			options.inSampleSize = calculateInSampleSize(options.outWidth,
					options.outHeight, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file, options);
			if (bitmap != null && rotate != 0) {
				Bitmap rotatedBitmap = rotateBitmap(bitmap, rotate);
				// Recycles the unrotated bitmap only when a new bitmap was created; otherwise the
				// caller gets back the same object.
				if (rotatedBitmap != null && !rotatedBitmap.equals(bitmap)) {
					bitmap.recycle();
					return rotatedBitmap;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Creates the file in the default temp directory, marks it for deletion when the VM exits, and
	 * returns null if creation fails.
	 */
	public static File createTempFile() {
		File file = null;
		try {
			file = File.createTempFile("temp", null);
			file.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Builds a list of SQL parameter markers, e.g. 3 gives "?, ?, ?"; a count below 1 throws.
	 */
	public static String createPlaceholders(int len) {
		if (len < 1) {
			throw new RuntimeException("No placeHolders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(", ?");
			}
			return sb.toString();
		}
	}

	/**
	 * Content URIs are resolved through the media DATA column, file URIs use their path, and any
	 * other scheme, or a query with no rows, gives null.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		String path = null;
		String contentScheme = uri.getScheme();
		if (contentScheme.equals(ContentResolver.SCHEME_CONTENT)) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				path = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (contentScheme.equals(ContentResolver.SCHEME_FILE)) {
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * The time string is whole seconds since the epoch, so it is multiplied by 1000 for
	 * milliseconds. The result is a today label, a yesterday label, month and day for earlier
	 * dates this year, or year, month and day for older dates.
	 */
	public static String formatDateOnly(String time) {
		Timestamp timestamp = new Timestamp(Long.valueOf(time) * 1000);
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTime(timestamp);
		Calendar nowCal = Calendar.getInstance();
		SimpleDateFormat mFormat;
		Calendar dayCal = Calendar.getInstance();
		Calendar yesCal = Calendar.getInstance();
		Calendar weekCal = Calendar.getInstance();
		Calendar yearCal = Calendar.getInstance();

		int nowYear = nowCal.get(Calendar.YEAR);
		int nowMonth = nowCal.get(Calendar.MONTH);
		int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
		// Midnight at the start of today, the boundary for the today label.
		dayCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		yesCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		// Moves back one day, giving yesterday's midnight.
		yesCal.add(Calendar.DAY_OF_MONTH, -1);
		weekCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		// Maps Calendar's Sunday=1 to 7 so weeks start on Monday; on a Wednesday (4) the value
		// becomes 3 and the add below goes back 2 days to Monday. Only formatListTime reads
		// weekCal.
		int nowDayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK) - 1;
		if (nowDayOfWeek == 0)
			nowDayOfWeek = 7;
		weekCal.add(Calendar.DAY_OF_MONTH, -nowDayOfWeek + 1);
		// January 1 of the current year; month index 0 is January.
		yearCal.set(nowYear, 0, 1, 0, 0, 0);

		// after() is strict, so each branch takes times later than its boundary and falls through
		// otherwise.
		if (timeCalendar.after(dayCal)) {
			return "今天";
		} else if (timeCalendar.after(yesCal)) {
			return "昨天 ";
		} else if (timeCalendar.after(yearCal)) {
			mFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
			return mFormat.format(timestamp);
		} else {
			mFormat = new SimpleDateFormat("yyyy年 MM月dd日", Locale.getDefault());
			return mFormat.format(timestamp);
		}
	}

	/**
	 * Same day boundaries as formatDateOnly, but every result ends with the clock time, prefixed
	 * by one of four period words chosen at hours 6, 12 and 18.
	 */
	public static String formatDetailedTime(String time) {
		Timestamp timestamp = new Timestamp(Long.valueOf(time) * 1000);
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTime(timestamp);
		Calendar nowCal = Calendar.getInstance();
		SimpleDateFormat mFormat;
		Calendar dayCal = Calendar.getInstance();
		Calendar yesCal = Calendar.getInstance();
		Calendar weekCal = Calendar.getInstance();
		Calendar yearCal = Calendar.getInstance();

		int nowYear = nowCal.get(Calendar.YEAR);
		int nowMonth = nowCal.get(Calendar.MONTH);
		int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
		dayCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		yesCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		yesCal.add(Calendar.DAY_OF_MONTH, -1);
		weekCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		int nowDayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK) - 1;
		if (nowDayOfWeek == 0)
			nowDayOfWeek = 7;
		weekCal.add(Calendar.DAY_OF_MONTH, -nowDayOfWeek + 1);
		yearCal.set(nowYear, 0, 1, 0, 0, 0);

		mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String hmTime = mFormat.format(timestamp);
		int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
		String am;
		// Example: 05:59 takes the first word and 14:30 the third, giving that word, a space, then
		// "14:30".
		if (hour < 6) {
			am = "凌晨";
		} else if (hour < 12) {
			am = "早上";
		} else if (hour < 18) {
			am = "下午";
		} else {
			am = "晚上";
		}
		hmTime = am + " " + hmTime;

		if (timeCalendar.after(dayCal)) {
			return hmTime;
		} else if (timeCalendar.after(yesCal)) {
			return "昨天 " + hmTime;
		} else if (timeCalendar.after(yearCal)) {
			mFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
			return mFormat.format(timestamp) + " " + hmTime;
		} else {
			mFormat = new SimpleDateFormat("yyyy年 MM月dd日", Locale.getDefault());
			return mFormat.format(timestamp) + " " + hmTime;
		}
	}

	/**
	 * Compact label for lists: a period word joined to the time with no space for today, a
	 * yesterday label, a weekday name for earlier days since this week's Monday, month and day for
	 * earlier dates this year, else only the year.
	 */
	public static String formatListTime(String time) {
		Timestamp timestamp = new Timestamp(Long.valueOf(time) * 1000);
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTime(timestamp);
		Calendar nowCal = Calendar.getInstance();
		SimpleDateFormat mFormat;
		Calendar dayCal = Calendar.getInstance();
		Calendar yesCal = Calendar.getInstance();
		Calendar weekCal = Calendar.getInstance();
		Calendar yearCal = Calendar.getInstance();

		int nowYear = nowCal.get(Calendar.YEAR);
		int nowMonth = nowCal.get(Calendar.MONTH);
		int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
		dayCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		yesCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		yesCal.add(Calendar.DAY_OF_MONTH, -1);
		weekCal.set(nowYear, nowMonth, nowDay, 0, 0, 0);
		int nowDayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK) - 1;
		if (nowDayOfWeek == 0)
			nowDayOfWeek = 7;
		weekCal.add(Calendar.DAY_OF_MONTH, -nowDayOfWeek + 1);
		yearCal.set(nowYear, 0, 1, 0, 0, 0);

		String listTime;
		if (timeCalendar.after(dayCal)) {
			mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String hmTime = mFormat.format(timestamp);
			int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
			String am;
			// Periods here split at 11, 13 and 18, unlike formatDetailedTime.
			if (hour < 11) {
				am = "早上";
			} else if (hour < 13) {
				am = "中午";
			} else if (hour < 18) {
				am = "下午";
			} else {
				am = "晚上";
			}
			hmTime = am + hmTime;
			return hmTime;
		} else if (timeCalendar.after(yesCal)) {
			return "昨天";
		} else if (timeCalendar.after(weekCal)) {
			int dayOfWeek = timeCalendar.get(Calendar.DAY_OF_WEEK);
			// Calendar numbers Sunday as 1 through Saturday as 7.
			switch (dayOfWeek) {
			case 1:
				listTime = "周日";
				break;
			case 2:
				listTime = "周一";
				break;
			case 3:
				listTime = "周二";
				break;
			case 4:
				listTime = "周三";
				break;
			case 5:
				listTime = "周四";
				break;
			case 6:
				listTime = "周五";
				break;
			case 7:
				listTime = "周六";
				break;
			default:
				listTime = "见鬼";
				break;
			}
			return listTime;
		} else if (timeCalendar.after(yearCal)) {
			mFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
			listTime = mFormat.format(timestamp);
			return listTime;
		} else {
			mFormat = new SimpleDateFormat("yyyy年", Locale.getDefault());
			listTime = mFormat.format(timestamp);
			return listTime;
		}
	}

	/**
	 * The array is sized from File.length(), cast to int, and filled by one read call on the
	 * buffered stream.
	 */
	public static byte[] readFileBytes(String fileName) throws IOException {
		File file = new File(fileName);
		long fileLength = file.length();
		FileInputStream fileInputStream = new FileInputStream(file);
		BufferedInputStream inputStream = new BufferedInputStream(
				fileInputStream);
		byte[] bytes = new byte[(int) fileLength];
		try {
			inputStream.read(bytes);
		} finally {
			inputStream.close();
		}
		return bytes;
	}

	/**
	 * Opens the file without append, so existing contents are replaced; closing the buffered
	 * stream flushes it.
	 */
	public static void writeBytesToFile(byte[] data, File file)
			throws IOException {
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		BufferedOutputStream outputStream = new BufferedOutputStream(
				fileOutputStream);
		try {
			outputStream.write(data);
		} finally {
			outputStream.close();
		}
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit of the app's manifest flags.
	 */
	public static boolean isDebuggable(Context context) {
		int flags = context.getApplicationInfo().flags;
		return ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	/**
	 * The key string is URL-safe Base64 without padding or line breaks, the form generateAesKey
	 * returns. PKCS5 padding rounds output up to the next multiple of 16 bytes, e.g. 20 input
	 * bytes give 32.
	 */
	public static byte[] encryptAes(byte[] src, final String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] decodeKey = Base64.decode(key.getBytes(), Base64.URL_SAFE
				| Base64.NO_PADDING | Base64.NO_WRAP);
		SecretKeySpec secretKeySpec = new SecretKeySpec(decodeKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
		return cipher.doFinal(src);
	}

	/**
	 * Must be given the same key string used by encryptAes; a wrong key or altered data usually
	 * throws BadPaddingException.
	 */
	public static byte[] decryptAes(byte[] src, final String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] decodeKey = Base64.decode(key.getBytes(), Base64.URL_SAFE
				| Base64.NO_PADDING | Base64.NO_WRAP);
		SecretKeySpec secretKeySpec = new SecretKeySpec(decodeKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		return cipher.doFinal(src);
	}

	/**
	 * Produces a 128-bit key, 16 bytes, which encodes to 22 URL-safe Base64 characters without
	 * padding.
	 */
	@SuppressLint("TrulyRandom")
	public static String generateAesKey() throws NoSuchAlgorithmException {
		KeyGenerator localKeyGenerator = KeyGenerator.getInstance("AES");
		localKeyGenerator.init(128);
		SecretKey localSecretKey = localKeyGenerator.generateKey();
		byte[] keyBytes = localSecretKey.getEncoded();
		byte[] encodeKey = Base64.encode(keyBytes, Base64.URL_SAFE
				| Base64.NO_PADDING | Base64.NO_WRAP);
		return new String(encodeKey);
	}

	/**
	 * Returns 0, 90, 180 or 270; normal, missing, mirrored or other orientation values, and
	 * unreadable files, all give 0.
	 */
	public static int getExifRotation(String file) {
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(file);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotate = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotate = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotate = 270;
			}
		} catch (IOException handled) {
		}
		return rotate;
	}

	/**
	 * Returns null when the external cache directory is unavailable or the file cannot be created;
	 * a created file is marked for deletion when the VM exits.
	 */
	public static File createTempFileInExternalCache(Context context) {
		File file = null;
		File mediaStorageDir = context.getExternalCacheDir();
		try {
			if (mediaStorageDir != null) {
				file = File.createTempFile("temp", null, mediaStorageDir);
				file.deleteOnExit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
