/*
 * Handles the login response. When "success" is true, it parses "datas" into a User with Gson,
 * copies avatar into touxiang, and hands the user to setUser, which persists it. It then shows the
 * reward toast, calls signIn when needCheckin holds and notifies the callback of success. A false
 * flag, or any exception on the way, reports failure instead, and the finally block clears
 * loginInProgress on every path so a later login() is not blocked.
 */
package com.brisatix.forum;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.model.User;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

class LoginSuccessListener implements Response.Listener<JSONObject> {

    final ForumManager forumManager;

    LoginSuccessListener(ForumManager forumManager) {
        this.forumManager = forumManager;
    }

    @Override
    public void onResponse(final JSONObject response) {
        Log.v("TAGD", "论坛登录成功");
        try {
            if (response.getBoolean("success")) {
                final Type type = new UserTypeToken(this).getType();
                final Gson gson = new Gson();
                User userTmp = gson.fromJson(response.getString("datas"), type);
                // touxiang is filled only when both account and avatar came back.
                if(userTmp.account!=null&&userTmp.avatar!=null){
                    userTmp.touxiang = new String(userTmp.avatar);
                }
                forumManager.setUser(userTmp);
                ForumManager.showRewardToast(response, "登录成功");
                // the first login of a day signs in and shows the check-in strip
                if (ForumManager.needCheckin()) {
                    forumManager.signIn();
                }
                if (forumManager.listener != null) {
                    forumManager.listener.onLoginSuccess();
                }
            } else if (forumManager.listener != null) {
                forumManager.listener.onLoginFailure();
            }
        } catch (Exception e) {
            Log.v(ForumManager.TAG, "论坛登陆失败" + e.getLocalizedMessage());
            if (forumManager.listener != null) {
                forumManager.listener.onLoginFailure();
            }
        } finally {
            ForumManager.loginInProgress = false;
        }
    }
}
