package com.obvetix.ilove.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvetix.ilove.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpUploader {

	/**
	 * Upload the file at filePath to url with multipart http request
	 * 
	 * @param filePath
	 *            The path of the file to upload, may be empty
	 * @param params
	 *            The request parameter map
	 * @param url
	 *            The url to post to
	 * @return the result object array whose first element is result code, second is response
	 *         content.
	 * @throws Exception
	 */
	public static Object[] uploadFile(AsyncTask task, ProgressListener listener, String filePath, Map<String, String> params, String url) throws Exception {
		byte[] fileBytes = null;
		String fileName = null;
		if (!TextUtils.isEmpty(filePath)) {
			fileName = new File(filePath).getName();
			try {
				fileBytes = AppHelper.readFileBytes(filePath);
			} catch (IOException e) {
				e.printStackTrace();
				throw new Exception("Read file failed", e);
			}
		}
		return postMultipart(task, listener, fileBytes, fileName, params, url);
	}

	/**
	 * Always sends dataBytes as part "file" named "imageFile.jpg". Returns null if cancelled,
	 * otherwise { response code, body }. dataBytes must not be null, and listener is required
	 * whenever it is non-empty.
	 */
	public static Object[] uploadBytes(AsyncTask task, ProgressListener listener, String uploadUrl, byte[] dataBytes) throws IOException {
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream is = null;

		String boundary = UUID.randomUUID().toString();
		int chunkSize = 1024;

		// Streaming chunk size is 1% of the data, but at least 1024 bytes
		int dataLen = dataBytes.length;
		// Example: 500,000 bytes gives 5,000. Anything under 102,400 bytes keeps 1,024.
		if ((dataLen / 100) > chunkSize) {
			chunkSize = dataLen / 100;
		}

		try {
			URL url = new URL(uploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Chunked streaming sends the body without a Content-Length and without buffering it
			// all in memory.
			conn.setChunkedStreamingMode(chunkSize);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			StringBuffer sb = new StringBuffer();
			sb.append("--");
			sb.append(boundary);
			sb.append("\r\n");
			String fileName = "imageFile.jpg";
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + "\r\n");
			sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
			sb.append("\r\n");

			// Each cancel check returns null; the finally block then closes the streams and
			// disconnects.
			out = conn.getOutputStream();
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			out.write(sb.toString().getBytes());
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			// Write the data in pieces of about 1% to report progress
			int writeSize = dataLen / 100 + 1;
			int actLen;
			int offset = 0;
			while (dataLen > offset) {
				// Cancel check
				if (task != null && task.isCancelled()) {
					return null;
				}

				if ((dataLen - offset) > writeSize) {
					actLen = writeSize;
				} else {
					actLen = (dataLen - offset);
				}
				out.write(dataBytes, offset, actLen);
				out.flush();
				offset += actLen;
				listener.onProgress((int) ((long) offset * 100 / dataLen));
			}
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			out.write("\r\n".getBytes());
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
			out.write(end_data);
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			out.flush();
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			// Blocks until the server replies to the finished body.
			int res = conn.getResponseCode();

			byte[] returnBody = null;
			try {
				is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] tempBuff = new byte[1024];
				int bytesOneTime = 0;
				while (task == null || !task.isCancelled()) {
					bytesOneTime = is.read(tempBuff);
					if (bytesOneTime == -1) {
						break;
					}
					baos.write(tempBuff, 0, bytesOneTime);
				}
				// Cancelled before the response was fully read
				if (bytesOneTime != -1) {
					return null;
				}
				returnBody = baos.toByteArray();
			} catch (IOException e) {
			}

			return new Object[] { res, returnBody };
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
				is = null;
			}

			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
				out = null;
			}

			if (conn != null) {
				conn.disconnect();
				conn = null;
			}

		}
	}

	/**
	 * Upload fileBytes to url with multipart http request
	 * 
	 * @param fileBytes
	 *            The file's content, may be null
	 * @param fileName
	 *            The file name sent in the multipart header
	 * @param params
	 *            The request parameter map
	 * @param url
	 *            The url to post to
	 * @return the result object array whose first element is result code, second is response
	 *         content.
	 * @throws IOException
	 */
	public static Object[] postMultipart(AsyncTask task, ProgressListener listener, byte[] fileBytes, String fileName, Map<String, String> params, String url) throws IOException {
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream is = null;

		String boundary = UUID.randomUUID().toString();

		int chunkSize = 10 * 1024;
		int fileBytesLength = 0;
		if (fileBytes != null) {
			fileBytesLength = fileBytes.length;
		}

		// Chunk size is 1% of the file, but at least 10 KB
		if ((fileBytesLength / 100) > chunkSize) {
			chunkSize = fileBytesLength / 100;
		}

		try {
			URL url1 = new URL(url);
			conn = (HttpURLConnection) url1.openConnection();
			conn.setChunkedStreamingMode(chunkSize);
			conn.setConnectTimeout(10000);
			// Shorter read timeout than uploadBytes, which waits 30 s.
			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			StringBuffer sb = new StringBuffer();

			out = conn.getOutputStream();

			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append("--");
					sb.append(boundary);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
					sb.append("Content-Type: text/plain; charset=UTF-8" + "\r\n");
					sb.append("\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
				}
			}

			if (fileBytes != null && fileBytesLength > 0) {
				if (TextUtils.isEmpty(fileName)) {
					fileName = "none";
				}
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + "\r\n");
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
				sb.append("\r\n");
			}

			// The parameter parts and the file part header go out in one write, before the first
			// cancel check.
			out.write(sb.toString().getBytes());
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			if (fileBytes != null && fileBytesLength > 0) {
				int actLen = chunkSize;
				int offset = 0;
				while (fileBytesLength > offset) {
					// Cancel check
					if (task != null && task.isCancelled()) {
						return null;
					}

					if ((fileBytesLength - offset) > chunkSize) {
						actLen = chunkSize;
					} else {
						actLen = (fileBytesLength - offset);
					}
					out.write(fileBytes, offset, actLen);
					out.flush();
					offset += actLen;
					// The listener is optional here, unlike in uploadBytes.
					if (listener != null) {
						listener.onProgress((int) ((long) offset * 100 / fileBytesLength));
					}
				}
				// Cancel check
				if (task != null && task.isCancelled()) {
					return null;
				}

				// Ends the file part before the closing boundary; it is written only when a file
				// part was opened.
				out.write("\r\n".getBytes());
			}

			byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
			out.write(end_data);
			// Cancel check
			if (task != null && task.isCancelled()) {
				return null;
			}

			out.flush();

			int res = conn.getResponseCode();

			byte[] returnBody = null;
			try {
				is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] tempBuff = new byte[1024];
				int bytesOneTime = 0;
				while (task == null || !task.isCancelled()) {
					bytesOneTime = is.read(tempBuff);
					if (bytesOneTime == -1) {
						break;
					}
					baos.write(tempBuff, 0, bytesOneTime);
				}
				// Cancelled before the response was fully read
				if (bytesOneTime != -1) {
					return null;
				}
				returnBody = baos.toByteArray();
			} catch (IOException e) {
			}

			return new Object[] { res, returnBody };
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
				is = null;
			}

			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
				out = null;
			}

			if (conn != null) {
				conn.disconnect();
				conn = null;
			}

		}
	}

}
