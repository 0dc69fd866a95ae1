/*
 * Downloads one byte range into its place in the target file, continuing after the bytes already
 * done. Each chunk it reads is written, added to the thread's own count and to the downloader's
 * shared finishedSize, saved through DownloadDao, and posted to the downloader's handler as a
 * what=1 message carrying the url and the total. The loop ends at end of stream, or once the
 * downloader's state is 3, after the current chunk.
 */
package com.brisatix.forum.update;

import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	final Downloader downloader;
	private int threadId;
	private int startPos;
	private int endPos;
	private int completeSize;
	private String url;

	public DownloadThread(Downloader downloader, int threadId, int startPos, int endPos,
			int completeSize, String url) {
		this.downloader = downloader;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	@Override
	public void run() {
		RandomAccessFile randOut = null;
		InputStream inStream = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// 设置获取实体数据的范围
			conn.setRequestProperty("Range", "bytes=" + (startPos + completeSize) + "-" + endPos);
			// For startPos 0, endPos 999 and completeSize 400, the request asks for bytes=400-999
			// and writing begins at file offset 400.
			randOut = new RandomAccessFile(downloader.filePath, "rwd");
			randOut.seek(startPos + completeSize);// 设置开始位置
			inStream = conn.getInputStream();
			byte[] buf = new byte[1024 * 512];
			int len = -1;
			while ((len = inStream.read(buf)) != -1) { // 循环读取
				randOut.write(buf, 0, len);
				completeSize += len; // 已下载的字节数
				// finishedSize is shared by every thread of this downloader, so it is changed
				// under the downloader's lock.
				synchronized (downloader) {
					downloader.finishedSize += len;
				}
				DownloadDao.getInstance(downloader.context).updateCompleteSize(threadId, completeSize, url);
				Message msgBar = Message.obtain();
				msgBar.what = 1;
				msgBar.obj = url;
				msgBar.arg1 = downloader.finishedSize;
				downloader.handler.sendMessage(msgBar);
				// Pausing is only checked after a chunk has been written and its size saved, so
				// the stored count matches the bytes on disk.
				if (downloader.state == 3) {
					break;
				}
			}
			DownloadDao.getInstance(downloader.context).updateCompleteSize(threadId, completeSize, url);
			// 此线程下载结束
			downloader.finishedThreads++;
		} catch (Exception e) {
			// On an error, a new thread takes over this range from the bytes already written, at
			// most MAX_RETRIES times for this downloader; after that the range stops where it is.
			Log.e("DownLoader", "error on downloading update package:" + e);
			// 当遇到异常时，重新下载该线程的数据
			if (downloader.retries++ < Downloader.MAX_RETRIES) {
				downloader.startThread(threadId, startPos, endPos, completeSize, url);
			}
		} finally {
			try {
				if (randOut != null) {
					randOut.close();
				}
			} catch (Exception e) {
			}
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
