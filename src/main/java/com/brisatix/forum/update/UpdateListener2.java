package com.brisatix.forum.update;

/**
 * Callbacks for a found new version and for start and stop events.
 */
public interface UpdateListener2 {
	/**
	 * 有更新时回调
	 */
	void onNewVersion(RequestFileInfo fileInfo);

	/**
	 * 开始
	 */
	void onStart2();
	
	/**
	 * 停止
	 */
	void onStop2();
}
