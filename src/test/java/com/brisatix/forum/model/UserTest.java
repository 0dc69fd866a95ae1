package com.brisatix.forum.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

public class UserTest {

    @Test
    public void loginDatasParseIntoUser() throws Exception {
        String reply = "{\"success\":true,\"datas\":{\"uid\":\"9\",\"account\":\"bob@chat.example\","
                + "\"avatar\":\"http://127.0.0.1/b.jpg\",\"sessionKey\":\"s1\",\"coin_total\":\"12.5\","
                + "\"level\":\"2\",\"SurplusCoin\":\"3\",\"meilis\":\"8\",\"xiaozhitiao\":1,\"jiahaoyou\":0,"
                + "\"nicknameSearch\":1,\"inviteCode\":\"AB12\","
                + "\"coin\":{\"coin\":\"5\",\"action\":\"add\"},\"meili\":{\"meili\":\"0\",\"action\":\"add\"}}}";
        User user = new Gson().fromJson(new JSONObject(reply).getString("datas"), User.class);
        assertEquals("9", user.uid);
        assertEquals("http://127.0.0.1/b.jpg", user.avatar);
        assertEquals(12.5f, Float.parseFloat(user.coin_total), 0f);
        assertEquals(1, user.xiaozhitiao);
        assertEquals(1, user.nicknameSearch);
        assertEquals("AB12", user.inviteCode);
    }
}
