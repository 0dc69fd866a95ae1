/*
 * Callbacks for an update check: start, stop, and a newer version found.
 */
package com.brisatix.forum.update;

public interface UpdateCheckListener {
	/**
	 * 有更新时回调
	 */
	void onNewVersion(RequestFileInfo fileInfo);

	/**
	 * 开始
	 */
	void onCheckStart();
	
	/**
	 * 停止
	 */
	void onCheckStop();
}
