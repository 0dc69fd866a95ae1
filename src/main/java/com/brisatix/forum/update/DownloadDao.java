/*
 * Stores per-range download progress in the download_info table, one row per thread id and url
 * with its start, end and completed byte counts. A single instance keeps the first Context it
 * gets, and each public method opens a fresh database through openDatabase, runs its statement and
 * closes it again. The methods are synchronized on that instance, so download threads saving
 * progress after every chunk take turns with the UI reading or deleting rows.
 */
package com.brisatix.forum.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

	private Context context = null;
	private static DownloadDao instance = null;

	private DownloadDao(Context context) {
		this.context = context;
	}

	public static DownloadDao getInstance(Context context) {
		if (instance == null)
			instance = new DownloadDao(context);
		return instance;
	}

	/**
	 * Any failure is swallowed and null returned; callers then fail inside their own try, log it,
	 * and do nothing.
	 */
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			DBHelper helper = new DBHelper(context);
			db = helper.getReadableDatabase();
		} catch (Exception e) {
		}
		return db;
	}

	public synchronized void updateCompleteSize(int threadId, int comSize, String path) {
		SQLiteDatabase db = openDatabase();
		try {
			String sql = "update download_info set compelete_size=? where thread_id=? and url=?";
			Object[] bindArgs = { comSize, threadId, path };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Rows are inserted one at a time with no transaction, so a failure part way leaves the
	 * earlier rows stored.
	 */
	public synchronized void insertInfos(List<DownloadInfo> infos) {
		SQLiteDatabase db = openDatabase();
		try {
			String sql = "insert into download_info(thread_id,start_pos,end_pos,compelete_size,url) values (?,?,?,?,?)";
			for (DownloadInfo info : infos) {
				Object[] bindArgs = { info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl() };
				db.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 
	 * @param path
	 * @return 该地址没有下载记录时返回 true
	 */
	public synchronized boolean hasNoRecord(String path) {
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		int elements = -1;
		try {
			String sql = "select count(*)  from download_info where url=?";
			cursor = db.rawQuery(sql, new String[] { path });
			if (cursor.moveToFirst())
				elements = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			if (cursor != null)
				cursor.close();
		}
		// A count of 0 gives true; if the query fails, elements stays -1 and the result is false,
		// as if rows existed.
		return elements != 0 ? false : true;
	}

	/**
	 * Builds one DownloadInfo per row in the column order thread id, start, end, completed size,
	 * url; the list is empty when no rows match or the query fails.
	 */
	public synchronized List<DownloadInfo> queryByUrl(String path) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		try {
			String sql = "select thread_id,start_pos,end_pos,compelete_size,url from download_info where url=?";
			cursor = db.rawQuery(sql, new String[] { path });
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
						cursor.getInt(2), cursor.getInt(3), cursor.getString(4));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	public synchronized void deleteByUrl(String path) {
		SQLiteDatabase db = openDatabase();
		try {
			db.delete("download_info", "url=?", new String[] {path});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}
}
