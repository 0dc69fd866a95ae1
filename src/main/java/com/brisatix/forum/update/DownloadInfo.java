package com.brisatix.forum.update;

/**
 * One download thread's byte range of a url, and how many of its bytes are written: a row of
 * download_info.
 */
public class DownloadInfo {

	private int threadId;
	private int startPos;
	private int endPos;
	private int completeSize;
	private String url;

	public DownloadInfo(int threadId, int startPos, int endPos, int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public String getUrl() {
		return url;
	}
}
