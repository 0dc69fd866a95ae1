/*
 * Adapts the WebView CookieManager to the java.net CookieHandler interface. When it is registered
 * as the default handler, plain HTTP requests and WebViews read and write one shared cookie store
 * keyed by URL.
 */
package com.obvetix.ilove.cache;

import android.webkit.CookieManager;

import com.obvetix.ilove.ILove;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixedCookieManager extends CookieHandler {
    protected static final String logTag = ILove.TAG + "MixedCookieManager";
    CookieManager cookieManager;

    public MixedCookieManager(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
        if (uri == null || headers == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        String url = uri.toString();
        Map<String, List<String>> mapList = new HashMap<String, List<String>>();
        // The WebView store returns all cookies for the URL as one joined string, which is sent as
        // a single Cookie header value. With no cookies, the returned map is empty.
        String cookie = cookieManager.getCookie(url);
        if (cookie != null) {
            mapList.put("Cookie", Arrays.asList(new String[] {cookie}));
        }
        return mapList;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> headers) {
        if (uri == null || headers == null) {
            return;
        }
        String url = uri.toString();
        for (String headerKey: headers.keySet()) {
            // Response header maps can hold a null key for the status line, which is skipped here.
            if (headerKey == null) {
                continue;
            }
            if (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {
                List<String> cookies = headers.get(headerKey);
                for (String cookie: cookies) {
                    cookieManager.setCookie(url, cookie);
                }
            }
        }
    }

}
