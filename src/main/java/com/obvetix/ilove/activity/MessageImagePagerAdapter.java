/*
 * Supplies one ImageViewerFragment per file in the viewer's imageFiles and passes it the path of
 * the image to show. For each page it prefers a downloaded full-size image. An entry waiting in
 * pendingOriginals moves to loadedOriginals the first time the page is built, so later rebuilds
 * still find it. Otherwise the listed file's own path is used.
 */
package com.obvetix.ilove.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvetix.ilove.chat.ImageViewerFragment;

class MessageImagePagerAdapter extends FragmentStatePagerAdapter {
	final MessageImageViewerActivity activity;

	public MessageImagePagerAdapter(MessageImageViewerActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null file array gives an empty pager.
		return activity.imageFiles == null ? 0 : activity.imageFiles.length;
	}

	@Override
	public Fragment getItem(int position) {
		ImageViewerFragment fragment = new ImageViewerFragment();
		String path = activity.imageFiles[position].getAbsolutePath();
		// 取文件名
		String filename = activity.imageFiles[position].getName();
		// 去除扩展名
		filename = filename.substring(0, filename.length() - 4);
		// The text before the extension must be numeric, since Long.valueOf throws
		// NumberFormatException otherwise.
		Long fileId = Long.valueOf(filename);

		// 把原始图片的路径传过去，只有准备好的图片才会被添加到loadedOriginals里面
		String originalPath = activity.pendingOriginals.remove(fileId);
		if (originalPath != null) {
			activity.loadedOriginals.put(fileId, originalPath);
			path = originalPath;
		} else {
			originalPath = activity.loadedOriginals.get(fileId);

			if (originalPath != null) {
				path = originalPath;
			}
		}

		Bundle b = new Bundle();
		b.putString("extra_file_name", path);
		fragment.setArguments(b);
		return fragment;
	}
}
