/*
 * Keeps the gesture-lock state for the whole process: the stored pattern lives salted and hashed
 * under lock_pattern in the private lock_table preferences, and a static passed flag records
 * whether the user got past the lock. setContext has to run before the preference and
 * system-service calls, which all read the stored application context. verifyPattern and
 * savePattern set passed, while unlock, clearIfNotSecure and relockIfNotMainProcess reset it to
 * false. Every public method is static synchronized, so all of them serialize on the class lock.
 */
package com.brisatix.security;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

/**
 * 手势密码管理的核心类
 * 
 * <p>
 * 本类包括对手势密码的如下操作和管理：
 * 
 * 
 * <ul>
 * <li>设定手势密码
 * <li>验证手势密码
 * <li>释放手势密码锁定，进入用户可操作状态
 * <li>锁定手势密码，用户当前不可操作
 * <li>手势密码变更和清除控制
 * </ul>
 * 
 */
public class LockManager {
	/**
	 * True after a successful verify or save, false after unlock.
	 */
	private static boolean passed = false;
	private static Context appContext = null;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * 32 hex digits of a 16-byte salt, a colon, then 64 hex digits of a 32-byte SHA-256 digest;
	 * any other stored string is treated as a plain pattern.
	 */
	private static final String HASHED_FORMAT = "[0-9a-f]{32}:[0-9a-f]{64}";

	public static synchronized void setContext(Context context) {
		// Keeps the application context rather than the given one, so no short-lived activity is
		// held.
		appContext = context.getApplicationContext();
	}

	public static synchronized void verifyPattern(String rawPattern) throws Exception {
		SharedPreferences pref = appContext.getSharedPreferences("lock_table", Context.MODE_PRIVATE);

		String lockPattern = pref.getString("lock_pattern", null);
		// A missing entry fails exactly like a wrong drawing.
		if (lockPattern == null || !matchesPattern(lockPattern, rawPattern)) {
			throw new Exception("password error");
		}
		// An entry in plain form is replaced by a salted hash of the pattern that just matched, so
		// later checks take the hashed path.
		if (!lockPattern.matches(HASHED_FORMAT)) {
			Editor editor = pref.edit();
			editor.putString("lock_pattern", encodePattern(rawPattern));
			editor.commit();
		}
		passed = true;
	}

	public static synchronized void savePattern(String rawPattern, String oldRawPattern) {
		SharedPreferences pref = appContext.getSharedPreferences("lock_table", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// Only the second argument decides what is stored: its salted hash, or null, which for
		// SharedPreferences removes the key and makes hasPattern false.
		editor.putString("lock_pattern", oldRawPattern == null ? null : encodePattern(oldRawPattern));
		editor.commit();
		// Set even when the pattern is cleared.
		passed = true;
	}

	public static synchronized void setPassed(boolean value) {
		passed = value;
	}

	/**
	 * Any exception from the lookup, e.g. when setContext has not run, is logged and reported as
	 * no pattern.
	 */
	public static synchronized boolean hasPattern() {
		boolean result = false;
		try {
			result = hasStoredPattern();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Acts only when passed: above API 16 it resets passed only if the keyguard has no secure
	 * lock, and on API 16 and below it always resets passed.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static synchronized void clearIfNotSecure() {
		if (isPassed()) {
			KeyguardManager keyguard = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
			if (Build.VERSION.SDK_INT > 16) {
				if (!keyguard.isKeyguardSecure()) {
					unlock();
				}
			} else {
				unlock();
			}
		}
	}

	/**
	 * Resets passed to false, so isPassed reports the lock as not passed.
	 */
	public static synchronized void unlock() {
		passed = false;
	}

	public static synchronized boolean isPassed() {
		return passed;
	}

	/**
	 * Resets passed when the app's ':MainProcess' process is not in the foreground.
	 */
	public static synchronized void relockIfNotMainProcess() {
		if (!isMainProcessRunning()) {
			unlock();
		}
	}

	/**
	 * A new random salt on each call makes two saves of the same pattern differ, and the result
	 * always matches HASHED_FORMAT.
	 */
	private static String encodePattern(String rawPattern) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return toHex(salt) + ":" + toHex(digestPattern(salt, rawPattern));
	}

	/**
	 * A null drawing never matches. Hashed entries are split at the colon, the salt is reused to
	 * hash the drawing, and the digests are compared with MessageDigest.isEqual; plain entries are
	 * compared byte for byte the same way.
	 */
	private static boolean matchesPattern(String stored, String rawPattern) {
		if (rawPattern == null) {
			return false;
		}
		if (stored.matches(HASHED_FORMAT)) {
			int sep = stored.indexOf(':');
			byte[] salt = fromHex(stored.substring(0, sep));
			byte[] expected = fromHex(stored.substring(sep + 1));
			return MessageDigest.isEqual(expected, digestPattern(salt, rawPattern));
		}
		return MessageDigest.isEqual(stored.getBytes(UTF8), rawPattern.getBytes(UTF8));
	}

	/**
	 * Hashes the salt, then the UTF-8 bytes of the pattern; a missing algorithm is rethrown
	 * unchecked.
	 */
	private static byte[] digestPattern(byte[] salt, String rawPattern) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return md.digest(rawPattern.getBytes(UTF8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Two lowercase hex digits per byte, high nibble first; e.g. byte 0xA3 gives "a3", and the
	 * mask keeps sign extension out of the high nibble.
	 */
	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * Inverse of toHex: each pair is parsed in base 16 and narrowed to a byte, e.g. "a3" to 163,
	 * then -93; callers pass only parts of strings that matched HASHED_FORMAT.
	 */
	private static byte[] fromHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	/**
	 * An entry in either form counts; only its presence is checked.
	 */
	private static boolean hasStoredPattern() {
		SharedPreferences pref = appContext.getSharedPreferences("lock_table", Context.MODE_PRIVATE);
		String lockPattern = pref.getString("lock_pattern", null);
		return lockPattern != null;
	}

	/**
	 * True only when a process named package plus ':MainProcess' is listed with foreground
	 * importance; a null list counts as not running.
	 */
	private static boolean isMainProcessRunning() {
		ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		String mainProcessName = appContext.getPackageName() + ":MainProcess";
		List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		if (procInfos != null) {
			for (RunningAppProcessInfo appProcess : procInfos) {
				if (appProcess.processName.equals(mainProcessName)) {
					if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
