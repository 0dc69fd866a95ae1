/*
 * When the response reports success, it saves the server's section id and shop URL through
 * ForumManager into configure_table, where getSectionCurrent reads the id. A missing datas,
 * section_id or shop_url throws inside the try and is swallowed. Because section_id is saved
 * first, a response lacking only shop_url still stores the section.
 */
package com.brisatix.forum;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class SectionResponseListener implements Response.Listener<JSONObject> {

    final ForumManager forumManager;

    SectionResponseListener(ForumManager forumManager) {
        this.forumManager = forumManager;
    }

    @Override
    public void onResponse(final JSONObject response) {
        Log.v(ForumManager.TAG, "success " + "获取section 成功 ");
        try {
            if (response.getBoolean("success")) {
                final JSONObject datas = response.getJSONObject("datas");
                if (datas != null && datas.getString("section_id") != null) {
                    forumManager.saveSectionCurrent(datas.getString("section_id"));
                }
                if (datas != null && datas.getString("shop_url") != null) {
                    forumManager.saveShopUrl(datas.getString("shop_url"));
                }
            }
        } catch (Exception e) {

        }

    }

}
