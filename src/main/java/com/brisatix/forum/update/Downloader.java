/*
 * Runs a resumable download of one url into one file, split into byte ranges handled by separate
 * threads. initRanges has to run first, off the main thread, since it may open a connection. It
 * either measures the file and stores a new split through DownloadDao, or rebuilds the length and
 * progress from stored ranges. resume then starts one DownloadThread per stored range; the threads
 * share filePath, state, finishedSize, retries and handler with this object, and pause stops them
 * by setting state to 3.
 */
package com.brisatix.forum.update;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {

	static Downloader sInstance = null;

	Context context = null;
	Handler handler = null;

	private String url;
	private int fileLength;
	String filePath;// 保存路径
	private int threadCount;// 线程数量
	private List<DownloadInfo> threadInfos;
	int state = 1;// 1 停止，2开始下载，3 暂停
	int finishedSize = 0;// 已完成下载量
	int finishedThreads = 0;
	static final int MAX_RETRIES = 3;
	int retries = 0;// 已重试次数
	private boolean initialized = false;

	public Downloader(String url, String filePath, int threadCount,
			Context context, Handler handler) {
		super();
		this.url = url;
		this.filePath = filePath;
		this.threadCount = threadCount;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Later calls return the existing instance with only the handler replaced; their url, path and
	 * thread count are ignored until release.
	 */
	public static Downloader getInstance(String url, String filePath,
			int threadCount, Context context, Handler handler) {
		if (sInstance == null) {
			sInstance = new Downloader(url, filePath, threadCount, context,
					handler);
		}
		sInstance.setHandler(handler);
		return sInstance;
	}

	/**
	 * 启动线程进行下载
	 * 
	 * @param threadId
	 *            线程ID
	 * @param startPos
	 *            开始位置
	 * @param endPos
	 *            结束位置
	 * @param compeleteSize
	 *            完成度
	 * @param url
	 *            下载地址
	 */
	void startThread(int threadId, int startPos, int endPos,
			int compeleteSize, String url) {
		DownloadThread thread = new DownloadThread(this, threadId, startPos,
				endPos, compeleteSize, url);
		thread.start();
	}

	private void prepareFile() {
		HttpURLConnection conn = null;
		RandomAccessFile randOut = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			fileLength = conn.getContentLength(); // 根据响应获得文件大小
			File file = new File(filePath);
			if (!file.getParentFile().exists()) {// 检查文件夹是否存在，不存在创建文件夹
				Log.v("DownLoader", "目标文件所在目录不存在，准备创建它！");
				if (!file.getParentFile().mkdirs()) {
					Log.v("DownLoader", "创建目标文件所在目录失败！");
				}
			}
			if (!file.exists()) {// 检查文件是否存在
				file.createNewFile();
			}
			randOut = new RandomAccessFile(file, "rwd"); // 随机访问文件,可以指定位置写文件
			randOut.setLength(fileLength); // 设置文件的长度
		} catch (Exception e) {
			fileLength = 0;
			e.printStackTrace();
			Log.e("DownLoader", "下载器初始化失败：" + e);
		} finally {
			if (randOut != null) {
				try {
					randOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Runs once per instance: initialized is set only at the end, so the early return for an
	 * unknown length or a failed prepareFile lets a later call try again.
	 */
	public void initRanges() {
		if (initialized) {
			return;
		}
		// No stored rows for this url: this branch builds a fresh split.
		if (hasNoRecord(url)) {
			this.prepareFile();
			if (fileLength <= 0) {
				return;
			}
			// Example: fileLength 1000 and threadCount 3 give range 333 and the ranges 0-332,
			// 333-665 and 666-999; the last range takes the remainder.
			int range = fileLength / threadCount;// 计算每个线程需要下载的分量
			threadInfos = new ArrayList<DownloadInfo>();
			for (int i = 0; i < threadCount - 1; i++) {
				DownloadInfo info = new DownloadInfo(i, i * range, (i + 1) * range - 1,
						0, url);
				threadInfos.add(info);
			}
			// 最后一个线程下载到文件末尾
			DownloadInfo info = new DownloadInfo(threadCount - 1,
					(threadCount - 1) * range, fileLength - 1, 0, url);
			threadInfos.add(info);
			DownloadDao.getInstance(context).insertInfos(threadInfos);
		} else {
			threadInfos = DownloadDao.getInstance(context).queryByUrl(url);
			// With stored rows, the file length is the sum of the range lengths and finishedSize
			// the sum of their completed bytes, so progress picks up where the threads stopped.
			fileLength = 0;
			int complete = 0;
			for (DownloadInfo info : threadInfos) {
				complete += info.getCompleteSize();
				fileLength += info.getEndPos() - info.getStartPos() + 1;
			}
			synchronized (this) {
				finishedSize = complete;
			}
		}
		initialized = true;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean hasNoRecord(String url) {
		return DownloadDao.getInstance(context).hasNoRecord(url);
	}


	/**
	 * Starts one thread per range, each continuing from its stored complete size. Does nothing
	 * while state is 2 or before initRanges has built the ranges.
	 */
	public void resume() {
		if (threadInfos != null && state != 2) {
			state = 2;
			// Reads the rows again instead of reusing threadInfos, because the threads save their
			// progress there and each resumed thread must skip the bytes already written.
			threadInfos = DownloadDao.getInstance(context).queryByUrl(url);
			for (DownloadInfo info : threadInfos) {
				DownloadThread thread = new DownloadThread(this,
						info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl());
				thread.start();
			}
		}
	}

	public void pause() {
		state = 3;
	}

	public int getProgress() {
		// Widening to long keeps finishedSize * 100 from overflowing int for files above about 21
		// MB; for example 250 of 1000 bytes gives 25.
		return fileLength <= 0 ? 0 : (int) ((long) finishedSize * 100 / fileLength);
	}

	/**
	 * Only the shared reference is dropped; stopDownload calls pause first, so running threads,
	 * which keep their own reference, stop too.
	 */
	public void release() {
		sInstance = null;
	}
}
