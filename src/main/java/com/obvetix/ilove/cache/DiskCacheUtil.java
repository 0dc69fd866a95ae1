/*
 * Keeps one process-wide DiskLruCache, opened once by init, and offers helpers that build cache
 * keys and move whole byte arrays into and out of an entry. The byte helpers use value index 0
 * only, matching the single value per entry that init requests. Callers pass the cache in
 * explicitly, typically the one from getDiskCache, which stays null until init succeeds.
 */
package com.obvetix.ilove.cache;

import android.app.Application;
import android.util.Log;

import com.obvetix.ilove.ILove;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCacheUtil {

	private static final String TAG = ILove.TAG + "DiskLruCacheInstance";

	/**
	 * Null until init succeeds; a failed open leaves it null, so a later init call tries again.
	 */
	private static DiskLruCache diskCache = null;

    public static DiskLruCache getDiskCache() {
        return diskCache;
    }

	public static String giftTopSenderKey(String receiverUid) {
		return "gift_top_sender_" + receiverUid;
	}

    public static String extraAttributesKey(String uid) {
        return "extra_attributes_" + uid;
    }

    public static String yunbiMeiliKey(String uid) {
        return "yunbi_meili_" + uid;
    }

	public static String getAdsKey() {
		return "get_ads";
	}

	public static String newAccountGiftKey(String uid) {
		return "gift_new_account_" + uid;
	}

	public static String availableGiftListKey() {
		return "available_gift_list";
	}

	/**
	 * Key builders append ids to fixed prefixes, e.g. tradeImageKey("42", 1700) gives
	 * "trade_image_42_1700".
	 */
	public static String tradeImageKey(String imageId, long createTime) {
		return "trade_image_" + imageId + "_" + createTime;
	}

	public static String albumPhotoKey(String uid, String aid) {
		return "album_photo_" + uid + "_" + aid;
	}

    /**
     * Synchronized so that concurrent first calls open the directory only once; the installed
     * version code is passed as the cache version, and any failure, including a missing package
     * entry, is logged and swallowed.
     */
    public synchronized static void init(Application app) {
        if (diskCache == null) {
            try {
                int appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                File dir = ILove.getPublicAlbumPhotoCacheDir(app);
                //the disk cache holds up to 50 MB
                diskCache = DiskLruCache.open(dir, appVersion, 1, 50000000L);
            } catch (Exception e) {
                Log.e(TAG, "DiskLruCache init failed.", e);
            }
        }
    }

    public static void putDiskCache(DiskLruCache diskCache, String key, byte[] bytes) throws IOException {
        OutputStream out = null;
        try {
            // When edit gives no editor, nothing is written and the method returns without error.
            Editor editor = diskCache.edit(key);
            if (editor != null) {
                out = editor.newOutputStream(0);
                // Write errors do not throw here; the wrapping stream records them on the editor,
                // and commit then drops the entry instead of publishing partial data.
                out.write(bytes);
                editor.commit();
                diskCache.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "PutDiskCache key:" + key, e);
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Copies value 0 into memory in 1024-byte chunks and returns null when the key is absent; the
     * snapshot is closed in finally even if reading fails.
     */
    public static byte[] readBytes(DiskLruCache diskCache, String key) throws IOException {
        try {
            Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                try {
                    InputStream in = snapshot.getInputStream(0);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    return out.toByteArray();
                } finally {
                    snapshot.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "GetDiskCache key:" + key, e);
            throw e;
        }
        return null;
    }

    /**
     * Opens and at once closes a snapshot just to test presence; an IOException counts as absent
     * instead of propagating.
     */
    public static boolean hasCacheEntry(DiskLruCache diskCache, String key) {
        try {
            Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                snapshot.close();
            }
            return snapshot != null;
        } catch (IOException e) {
            return false;
        }
    }

}
