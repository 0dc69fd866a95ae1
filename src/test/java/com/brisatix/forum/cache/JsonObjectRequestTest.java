package com.brisatix.forum.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectRequestTest {

    @Test
    public void getWithoutParamsAndABrokenReplyGivesAParseError() throws Exception {
        JsonObjectRequest request = new JsonObjectRequest("http://127.0.0.1/user/invite_code?uid=9", null, null, null);
        assertEquals(Request.Method.GET, request.getMethod());
        Response<JSONObject> parsed = request.parseNetworkResponse(new NetworkResponse("<html>".getBytes("UTF-8")));
        assertFalse(parsed.isSuccess());
        assertTrue(parsed.error instanceof ParseError);
    }
}
