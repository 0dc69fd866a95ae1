/*
 * Parses the daily mission JSON reply and hands mission lists to three adapters on
 * DailyMissionActivity. The loading indicator is dismissed first, whatever the outcome. On
 * success, datas.coin.task_list goes to taskAdapter, datas.meili.task_list to achievementAdapter
 * and datas.howToChat to inviteAdapter. Gson turns each JSON array string into ArrayList<Mission>
 * through MissionListType. A false success flag shows err_msg, and any exception is logged and
 * shows a data-error toast.
 */
package com.brisatix.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.model.Mission;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class DailyMissionResponseListener implements Response.Listener<JSONObject> {
    final DailyMissionActivity activity;

    DailyMissionResponseListener(DailyMissionActivity that) {
        activity = that;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.dismissLoading(activity);
        try {
            // In org.json a missing key makes getJSONObject or getString throw JSONException,
            // which jumps to the catch block. Adapters already filled keep their new missions, and
            // later ones stay as they were.
            if (response.getBoolean("success")) {
                // One type token serves all three lists, because each holds Mission objects.
                Type type = new MissionListType(this).getType();
                if (response.getJSONObject("datas") != null) {
                    JSONObject datas = response.getJSONObject("datas");

                    if (datas.getJSONObject("coin") != null) {
                        if (datas.getJSONObject("coin").getString("task_list") != null) {
                            String s = datas.getJSONObject("coin").getString("task_list");
                            Gson gson = new Gson();
                            ArrayList<Mission> tasks = gson.fromJson(s, type);
                            activity.taskAdapter.setMissions(tasks);
                        }
                    }
                    if (datas.getJSONObject("meili") != null) {
                        if (datas.getJSONObject("meili").getString("task_list") != null) {
                            String s = datas.getJSONObject("meili").getString("task_list");
                            Gson gson = new Gson();
                            ArrayList<Mission> tasks = gson.fromJson(s, type);
                            activity.achievementAdapter.setMissions(tasks);
                        }
                    }
                    if (datas.getString("howToChat") != null) {
                        Gson gson = new Gson();
                        ArrayList<Mission> tasks = gson.fromJson(datas.getString("howToChat"), type);
                        activity.inviteAdapter.setMissions(tasks);
                    }
                }
            } else {
                ErrorToast.show(activity, response.getString("err_msg"));
            }
        } catch (Exception e) {
            Log.v(DailyMissionActivity.logTag, "回复解析失败 " + e.getMessage());
            ErrorToast.show(activity, "数据解析错误");
        }
    }
}
