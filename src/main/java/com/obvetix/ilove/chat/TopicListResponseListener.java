/*
 * Handles one page of the topic list. A false success toasts the server's msg and stops. Otherwise
 * Gson parses the "not top" and "top" arrays under datas into Topic lists and prepares each
 * topic's images array. Page 1 is kept on the fragment, saved through fragment.app under
 * getCacheKey(), and replaces the adapter's rows; later pages are appended. The finally block,
 * which runs even after the early return or an exception, sets fragment.adsDone and calls
 * finishLoadIfDone.
 */
package com.obvetix.ilove.chat;

import android.util.Log;

import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.TopicListCache;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class TopicListResponseListener implements com.android.volley.Response.Listener<JSONObject> {

	final TopicListFragment fragment;

	TopicListResponseListener(TopicListFragment fragmentIn) {
		fragment = fragmentIn;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicListFragment.logTag, "success " + "获取topic 成功 ");
		try {
			boolean success = response.getBoolean("success");
			if (!success) {
				String msg = response.getString("msg");
				ForumUtils.showToast(fragment.getActivity(), msg);
				return;
			}
			JSONObject data = response.getJSONObject("datas");
			// The TypeToken subclass keeps ArrayList<Topic> at runtime, which Gson needs to build
			// Topic elements.
			Type type = new TopicListTypeToken(this).getType();

			ArrayList<Topic> topics = new com.google.gson.Gson()
					.fromJson(data.getString("not top"), type);
			ArrayList<Topic> topTopics  = new com.google.gson.Gson()
					.fromJson(data.getString("top"), type);
			
			for (Topic topoc :  topics)  topoc.initImagesArray();
			for (Topic topoc :  topTopics)  topoc.initImagesArray();

			if (fragment.page == 1) {
				Log.v(TopicListFragment.logTag, "当前需要缓存文件");
				TopicListCache listCache = new TopicListCache(topics,
						topTopics, null);
				final String cacheKey = fragment.getCacheKey();
				fragment.cachedTopics = listCache;
				fragment.app.saveObject(listCache, cacheKey);
			}

			// page advances only when ordinary topics arrive. An empty list removes the footer
			// instead, and on page 1 it also skips setTopicLists, leaving the old rows.
			if (topics.size() > 0) {
				if (fragment.page == 1) {
					// 如果是第一页，替换当前的adapterr
					fragment.adapter.setTopicLists(topics, topTopics);
				} else {
					fragment.adapter.appendTopics(topics);
				}

				fragment.page++;
			} else {
				fragment.gridView.removeFooterView(fragment.footerView);
			}
		} catch (Exception e) {
			Log.v("TAGD", "解析错误" + e.getMessage());
			if (fragment.getActivity() != null) {
				ForumUtils.showToast(fragment.getActivity(), "数据解析错误"
						+ e.getMessage());
			}
		} finally {
			fragment.adsDone = true;
			fragment.finishLoadIfDone();
		}
	}
}
