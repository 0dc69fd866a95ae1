/*
 * Performs a blocking HTTP GET and buffers the whole body in memory, returning {response code as
 * Integer, body bytes}. While reading it checks the given task for cancellation, and it reports
 * percentage progress when the server declares a length. A null return means reading stopped on
 * cancellation. A body read failure yields the code with null bytes, while failures up to the
 * response code propagate.
 */
package com.obvetix.ilove.cache;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    public static Object[] httpGet(AsyncTask task, ProgressListener progressListener, String urlStr) throws IOException {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            int responseCode = conn.getResponseCode() ;

            int contentLength = conn.getContentLength();
            InputStream in = null;
            ByteArrayOutputStream bos = null;
            byte[] responseBytes = null;
            try {
                in = conn.getInputStream();
                bos = new ByteArrayOutputStream();
                int bufferSize = 1024;
                // The buffer grows to one percent of the declared length, so a 500000-byte body
                // reads in 5000-byte chunks; an unknown length of -1 keeps 1024.
                int onePercentSize = contentLength / 100;
                if (onePercentSize > bufferSize) bufferSize = onePercentSize;
                int percentage;
                int readLen;
                byte[] buffer = new byte[bufferSize];
                // A null task is never treated as cancelled, so the loop runs to end of stream.
                while (task == null || !task.isCancelled()) {
                    if ((readLen =  in.read(buffer)) == -1) {
                        responseBytes = bos.toByteArray();
                        break;
                    }
                    bos.write(buffer, 0, readLen);
                    if (contentLength > 0 && progressListener != null) {
                        // Multiplying as long avoids int overflow: 250000 of 500000 bytes gives
                        // 50. The value is clamped to 100 if the body outgrows the declared
                        // length.
                        percentage = (int) ((long) bos.size() * 100 / contentLength);
                        if (percentage > 100) percentage = 100;
                        progressListener.onProgress(percentage);
                    }
                }
                if (responseBytes == null) {
                    // the task was cancelled before the body was fully read
                    return null;
                }
            } catch (IOException e) {
                // the body could not be read; only the response code is returned
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception e) {
                    //ignored
                }
            }

            return new Object[]{ responseCode, responseBytes };

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
