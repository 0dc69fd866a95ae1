/*
 * Holds the app-wide state for authenticated requests: the Application, the default cookie handler
 * and a disk cache, all set once by init. ensureLoggedIn checks the stored account and replays the
 * login request, whose cookies pass through the default CookieHandler built on the WebView
 * CookieManager. requestWithRetry and getWithRetry each run one request. On a 403 or a missing
 * response code, they log in and try exactly once more. putDiskCache and getDiskCache store and
 * read whole byte arrays under string keys, locking on the cache object.
 */
package com.obvetix.ilove.cache;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.background.Account;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AuthenticatedHttp {
    /**
     * Log tag, also used by the task classes in this package.
     */
    static final String logTag = ILove.TAG + "AuthenticatedHttp";

    /**
     * Package-visible so the tasks can reach system services. It is null until init, and the
     * account lookup and connectivity checks depend on it.
     */
    static Application application;
    /**
     * Null until init. Until then the cache helpers write nothing and getDiskCache returns null.
     */
    private static DiskLruCache diskCache;

    /**
     * Removes all cookies held by the WebView cookie manager.
     */
    public final synchronized static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeAllCookie();
    }

    public final synchronized static void init(Application app) {

        // Later calls are ignored, so the first Application passed is kept and the cookie handler
        // is installed only once.
        if (application == null) {
            application = app;
            CookieSyncManager.createInstance(app);
            CookieManager cookieManager = CookieManager.getInstance();

            // As the process-wide default, it makes HttpURLConnection requests read and store
            // cookies through the WebView cookie store.
            CookieHandler.setDefault(new MixedCookieManager(cookieManager));
            DiskCacheUtil.init(application);
            diskCache = DiskCacheUtil.getDiskCache();
        }
    }

    /**
     * Throws before any network call when the account is not logged in. Otherwise it sends the
     * stored address and password again through loginRequest, whose exceptions propagate
     * unchanged.
     */
    public static void ensureLoggedIn(AsyncTask task) throws Exception {
        Account account = Account.getInstance(application);
        if (account.isLogined() == false) {
            throw new Exception("未登录");
        }
        loginRequest(task, account.getBareAddress(), account.getPassword());
    }

    private static void loginRequest(AsyncTask task, String userId, String pwd) throws Exception {
        HttpURLConnection urlConnection = null;
        try {
            Log.i(logTag, "Login");
            // Encoding both values keeps characters such as '&' or '%' from altering the URL built
            // by the format template.
            userId = Uri.encode(userId);
            pwd = Uri.encode(pwd);
            // Locale.ENGLISH keeps the formatting independent of the device locale.
            String url = String.format(Locale.ENGLISH, ApiUrls.BBS_LOGIN_URL, userId, pwd);
            urlConnection = (HttpURLConnection)new URL(url).openConnection();
            // Connecting may wait up to 10 s, and each read up to 5 s, before failing.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // A cancelled task returns here without reading the body or throwing. The finally
            // block still disconnects.
            if (task != null && task.isCancelled())
                return;
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream in = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int l = 0;
                try {
                    // Reads the body in 1 KB chunks until end of stream. A failure mid-read
                    // becomes an exception carrying the underlying message.
                    while ((l = in.read(buffer, 0, buffer.length)) != -1) {
                        baos.write(buffer, 0, l);
                    }
                } catch (Exception e) {
                    throw new Exception("响应数据下载异常:" + e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
                String json = new String(baos.toByteArray());
                JSONObject jsonObject = null;
                String success = null;
                String msg = null;
                try {
                    jsonObject = new JSONObject(json);
                    success = jsonObject.getString("success");
                    msg = jsonObject.getString("msg");
                } catch (Exception e) {
                    throw new Exception("响应数据解析异常:" + e.getMessage());
                }
                // Only the exact string "true" counts as success. A missing "msg" has already
                // failed above, so both fields are required even on success.
                if (!"true".equals(success)) {
                    throw new Exception(msg);
                }
            } else {
                throw new Exception("响应码异常:" + code);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Disconnect runs on every path, including the early return on cancellation.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Reads the file at filePath, if one is given, and sends it with requestWithRetry.
     */
    public final static byte[] requestWithFile(AsyncTask task, ProgressListener listener,
        String filePath, Map<String, String> params, String fileFormName) throws Exception {
        String fileName = null;
        byte[] bytes = null;
        // A null or empty path sends the request with null bytes and a null file name.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            fileName = file.getName();
            try {
                // The whole file is read into memory before the request starts.
                bytes = AppHelper.readFileBytes(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                throw new Exception("Read file failed", e);
            }
        }
        return requestWithRetry(task, listener, bytes, fileName, params, fileFormName);
    }

    public final static byte[] requestWithRetry(AsyncTask task, ProgressListener progressListener, byte[] fileContent, String fileName, Map<String, String> params, String fileFormName) throws Exception {
        // Pass 0 sends the request as is. Pass 1 runs only after a 403 or a missing response code
        // on pass 0, and logs in first.
        for (int count = 0; count < 2; count++) {
            if (task != null && task.isCancelled())
                throw new Exception("Cancelled");
            if (count == 1) {
                try {
                    ensureLoggedIn(task);
                } catch (Exception e) {
                    throw new Exception("Login failed", e);
                }
                // Checked again after login so that a task cancelled during login does not start
                // the upload.
                if (task != null && task.isCancelled())
                    throw new Exception("Cancelled");
            }
            Object[] output = null;
            try {
                output = HttpUploader.postMultipart(task, progressListener, fileContent, fileName, params, fileFormName);
            } catch (Exception e) {
                // Any exception from the uploader is wrapped, so callers see "Network error" with
                // the original exception as its cause.
                throw new Exception("Network error", e);
            }
            // The output is read as [response code, body]. A null array or null code on pass 0
            // also triggers a login and retry.
            if (output != null && output[0] != null) {
                int code = (Integer)output[0];
                if (code == 403) {
                    if (count == 0)
                        continue;// 第一次登录认证失败，继续重试
                    else {
                        throw new Exception("Authenticate error 403");
                    }
                } else if (code == 200) {
                    // Only 200 returns the body. Any other code, or a second 403 or missing code,
                    // ends in an exception.
                    return (byte[])(byte[])output[1];
                } else {
                    throw new Exception("Response code error \"" + code + "\"");
                }
            } else {
                if (count == 0)
                    continue;
                else
                    throw new Exception("Couldn't get response code");
            }
        }
        // Every pass-1 branch returns or throws, so this line is reached only if the loop bounds
        // change.
        throw new Exception("Logic error");
    }

    /**
     * Uses the same two-pass login-and-retry scheme as requestWithRetry, but for a GET through
     * HttpFetcher, with one more cancellation check after the response.
     */
    public static final byte[] getWithRetry(AsyncTask task, String url) throws Exception {
        for (int count = 0; count < 2; count++) {
            if (task != null && task.isCancelled())
                throw new Exception("Cancelled");
            if (count == 1) {
                try {
                    ensureLoggedIn(task);
                } catch (Exception e) {
                    throw new Exception("Login failed", e);
                }
                if (task != null && task.isCancelled())
                    throw new Exception("Cancelled");
            }
            Object[] output = null;
            try {
                output = HttpFetcher.httpGet(task, null, url);
            } catch (Exception e) {
                throw new Exception("Network error", e);
            }
            // Checked after the fetch so that a task cancelled mid-request throws instead of
            // returning a body.
            if (task != null && task.isCancelled())
                throw new Exception("Cancelled");
            if (output != null && output[0] != null) {
                int code = (Integer)output[0];
                if (code == 403) {
                    if (count == 0)
                        continue;// 第一次登录认证失败，继续重试
                    else {
                        throw new Exception("Authenticate error 403");
                    }
                } else if (code == 200) {//Succeed!
                    return (byte[])(byte[])output[1];
                } else {
                    throw new Exception("Response code error \"" + code + "\"");
                }
            } else {
                if (count == 0)
                    continue;
                else
                    throw new Exception("Couldn't get response code");
            }
        }
        throw new Exception("Logic error");
    }

    static void putDiskCache(String key, byte[] content) {
        // Before init, the write is skipped without any log.
        if (diskCache == null) return;
        // Locking on the cache object serializes writes and reads coming from different tasks.
        synchronized (diskCache) {
            try {
                // A null editor means nothing is written and nothing is flushed.
                Editor editor = diskCache.edit(key);
                if (editor != null) {
                    Log.d(logTag, "PutDiskCache key:" + key);
                    OutputStream os = null;
                    boolean committed = false;
                    try {
                        os = editor.newOutputStream(0);
                        os.write(content);
                        os.close();
                        // Clearing os after a successful close keeps the finally block from
                        // closing it a second time.
                        os = null;
                        editor.commit();
                        committed = true;
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                            }
                        }
                        // Any failure before commit aborts the edit, so the entry is not left
                        // open.
                        if (!committed) {
                            try {
                                editor.abort();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The cache is flushed after each write. A failure here is logged and ignored
                    // like any other.
                    diskCache.flush();
                }
            } catch (Exception e) {
                Log.e(logTag, "PutDiskCache key:" + key, e);
            }
        }
    }

    /**
     * Returns the whole value at index 0 as bytes. It returns null when the cache is not set up,
     * the key is absent or reading throws.
     */
    static byte[] getDiskCache(String key) {
        if (diskCache == null) return null;
        synchronized (diskCache) {
            Snapshot snapshot = null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot != null) {
                    InputStream is = snapshot.getInputStream(0);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    byte[] content = byteArrayOutputStream.toByteArray();
                    Log.d(logTag, "GetDiskCache key:" + key);
                    return content;
                }
            } catch (Exception e) {
                Log.e(logTag, "GetDiskCache key:" + key, e);
            } finally {
                // The snapshot is closed on every path, including the return with content.
                if (snapshot != null) {
                    try {
                        snapshot.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }
}
