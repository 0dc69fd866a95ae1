/*
 * Callbacks that UpdateCheckTask invokes from onPostExecute, on the main thread, for a valid or an
 * invalid update result.
 */
package com.brisatix.forum.update;

public interface UpdateListener {
	/**
	 * 检测到有效的更新信息
	 */
	public void onUpdateAvailable(RequestFileInfo fileInfo);
	/**
	 * 检测到的更新信息无效
	 */
	public void onUpdateInvalid();
}
