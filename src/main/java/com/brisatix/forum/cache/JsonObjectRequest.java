/*
 * Volley request that decodes the response body with the charset named in its headers and parses
 * it into a JSONObject. On success it builds a cache entry from the response headers and passes
 * the object to the response listener. Any decoding or parsing failure goes to the error listener
 * instead, and the given map is used as the request's form parameters.
 */
package com.brisatix.forum.cache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject>{

    private Response.Listener<JSONObject> listener;
    private Map<String,String> params;

    public JsonObjectRequest(String url, Map<String,String >params,Response.Listener<JSONObject> reponseListener,
                             Response.ErrorListener errorListener) {
        // This constructor always sends GET; use the other constructor to choose the HTTP method.
        super(Method.GET, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }
    public JsonObjectRequest(int method,String url, Map<String,String >params,Response.Listener<JSONObject> reponseListener,
             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley's default charset is used
            // when that header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley's cache can reuse this
            // result.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes a ParseError and goes to the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A body that is not a valid JSON object also becomes a ParseError.
            return Response.error(new ParseError(je));
        }
    }

    protected void deliverJson(JSONObject json) {
        listener.onResponse(json);
    }

    @Override
    protected void deliverResponse(JSONObject json) {
        // Delivery goes through the protected deliverJson, so a subclass can change it without
        // overriding this method.
        deliverJson(json);
    }
    @Override
    protected Map<String, String> getParams() {
        // The map is returned exactly as it was passed in, so it may be null.
        return params;
    }
}
