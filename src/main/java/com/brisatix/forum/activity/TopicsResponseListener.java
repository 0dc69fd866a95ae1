/*
 * Handles a topic-list page response for the events list activity. On success it deserializes the
 * ordinary ("not top") and pinned ("top") topic arrays with Gson, prepares each topic's image
 * array, caches page 1 under the activity's cache key, and either replaces the adapter's data
 * (page 1) or appends to it before advancing the page counter. Whatever the outcome, the finally
 * block marks the request done and calls checkRefreshDone.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.TopicListCache;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

class TopicsResponseListener implements Response.Listener<JSONObject> {
	final EventsListActivity activity;

	TopicsResponseListener(EventsListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		StringBuilder message = new StringBuilder("success 获取topic 成功 ");
		String text = response.toString();
		Log.v(EventsListActivity.logTag, message.append(text).toString());

		ArrayList topicList;
		ArrayList topList;
		Iterator iterator;
		try {
			boolean success = response.getBoolean("success");
			if (success) {
				JSONObject data = response.getJSONObject("datas");
				Gson gson = new Gson();
				Type type = new TopicListTypeToken2(this).getType();
				topicList = (ArrayList) gson.fromJson(data.getString("not top"), type);
				topList = (ArrayList) gson.fromJson(data.getString("top"), type);
				iterator = topicList.iterator();

				// Initialises images for each ordinary topic; once those run out it does the same
				// for every top topic, finishes the page and breaks out.
				while (true) {
					if (!iterator.hasNext()) {
						iterator = topList.iterator();

						while (iterator.hasNext()) {
							((Topic) iterator.next()).initImagesArray();
						}

						// only the first page is cached
						if (this.activity.page == 1) {
							Log.v(EventsListActivity.logTag, "当前需要缓存文件");
							TopicListCache cache = new TopicListCache(topicList, topList, null);
							text = this.activity.getCacheKey();
							this.activity.app.saveObject(cache, text);
						}

						// An empty ordinary list leaves the adapter and page counter untouched
						// even if top topics came back; a non-empty first page calls setTopics and
						// moves page from 1 to 2.
						if (topicList.size() > 0) {
							if (this.activity.page == 1) {
								this.activity.adapter.setTopics(topicList, topList);
							} else {
								this.activity.adapter.addTopics(topicList);
							}

							this.activity.page = this.activity.page + 1;
						}
						break;
					}

					((Topic) iterator.next()).initImagesArray();
				}

			} else {
				// A false flag shows the server's "msg" text as a toast.
				ForumUtils.showToast(this.activity, response.getString("msg"));
			}
		} catch (Exception ex) {
			Log.v("TAGD", "解析错误" + ex.getMessage());
			ForumUtils.showToast(this.activity, "数据解析错误" + ex.getMessage());
		} finally {
			// Runs after success, refusal and exceptions alike.
			this.activity.requestDone = true;
			this.activity.checkRefreshDone();
		}

	}
}
