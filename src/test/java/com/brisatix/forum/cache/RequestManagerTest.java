package com.brisatix.forum.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /** Answers a form POST with {"success":true,"msg":<the content field>}. */
    static class EchoHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws java.io.IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            String content = "";
            for (String pair : body.toString("UTF-8").split("&")) {
                if (pair.startsWith("content=")) {
                    content = URLDecoder.decode(pair.substring(8), "UTF-8");
                }
            }
            byte[] reply = ("{\"success\":true,\"msg\":" + JSONObject.quote(content) + "}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
    }

    static class Result implements Response.Listener<JSONObject>, Response.ErrorListener {
        JSONObject json;
        VolleyError error;

        @Override
        public void onResponse(JSONObject response) {
            json = response;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
        }
    }

    @Test
    public void queuedFormPostReachesTheServerAndItsJsonIsDelivered() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new EchoHandler());
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            RequestManager.init(app);
            Map<String, String> params = new HashMap<String, String>();
            params.put("content", "回复给@小红:好");
            Result result = new Result();
            RequestManager.addRequest(new JsonObjectRequest(Request.Method.POST,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/forum/reply/send",
                    params, result, result), app);

            long end = System.currentTimeMillis() + 10000;
            while (result.json == null && result.error == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(null, result.error);
            assertEquals("回复给@小红:好", result.json.getString("msg"));
        } finally {
            RequestManager.getRequestQueue().stop();
            server.stop(0);
        }
    }
}
