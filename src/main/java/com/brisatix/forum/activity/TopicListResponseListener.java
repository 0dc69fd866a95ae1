/*
 * Handles the paged topic list response for PersonalTopicActivity. It parses datas.info into
 * topics, caches page 1 under the activity's cache key and, outside favorite mode, reads userInfo
 * into owner.user. It then replaces the list on page 1, appends on later pages and advances
 * currentPage. An empty result shows either an end-of-list toast or the empty image. Refreshing is
 * stopped whatever the outcome.
 */
package com.brisatix.forum.activity;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.TopicListCache;
import com.brisatix.forum.model.User;
import com.google.gson.Gson;
import com.obvetix.ilove.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class TopicListResponseListener implements Response.Listener<JSONObject>
{
	final PersonalTopicActivity owner;
	
	TopicListResponseListener(PersonalTopicActivity paramTopicsActivity)
	{
		this.owner = paramTopicsActivity;
	}
	
	public void onResponse(JSONObject paramJSONObject)
	{
		Log.v(PersonalTopicActivity.logTag, "success 获取topic 成功 " + paramJSONObject.toString());
		try {
			if (paramJSONObject.getBoolean("success")){
				// getJSONObject throws rather than returning null when datas is missing, so that
				// case goes to the catch block.
				JSONObject localJSONObject = paramJSONObject.getJSONObject("datas");
				if (localJSONObject != null){
					ArrayList<Topic> localArrayList = (ArrayList)new Gson()
							.fromJson(localJSONObject.getString("info"),new TopicListTypeToken(TopicListResponseListener.this).getType());
					// Only page 1 is cached, with no other fields set in the cache object.
					if ((owner.currentPage == 1) && (localArrayList != null)){
						TopicListCache localTopicListCache = new TopicListCache(localArrayList,null,null);
						String StringCacheKey = owner.getCacheKey();
						//缓存第一页数据
						owner.app.saveObject(localTopicListCache, StringCacheKey);
					}
					Type TypeUserInfo = new UserInfoTypeToken(TopicListResponseListener.this).getType();
					
					// In favorite mode, owner.user is left unchanged. TopicListAdapter.openTopic
					// relies on owner.user to set the author.
					if(!owner.showFavorite){
						owner.user =(User) new Gson()
							.fromJson(localJSONObject.getString("userInfo"),TypeUserInfo);
					}
					
						
					// A null list from Gson reaches size() here and ends in the catch block's
					// toast.
					if (localArrayList.size() == 0){
						// The toast appears on later pages or in favorites. An empty first page of
						// the user's own topics shows the empty-state image, which uses the
						// nofavorite background when userInfo is set.
						if ((owner.currentPage != 1) || (owner.showFavorite)){
							ForumUtils.showToast(owner, "已经到底啦");
						}else{
							owner.imageView.setVisibility(View.VISIBLE);
							if(owner.userInfo !=null){
								owner.imageView.setBackgroundResource(R.drawable.nofavorite);
							}
						}
						
						// setTopics with the empty list clears rows left from an earlier load of
						// page 1.
						if (owner.currentPage == 1){
							owner.adapter.setTopics(localArrayList);
						}
						owner.currentPage++;
						owner.headerView.setVisibility(View.GONE);
					} else {
						// initImagesArray runs for each topic before it reaches the adapter, which
						// reads topic.images when binding.
						for (Topic localTopic : localArrayList){
							localTopic.initImagesArray();	
						}					
						if (owner.currentPage == 1){
							owner.adapter.setTopics(localArrayList);
						}else{
							owner.adapter.appendTopics(localArrayList);
						}
						owner.currentPage++;
					}
				}
			} else{
				ForumUtils.showToast(owner, paramJSONObject.getString("msg"));
			}
		}catch (Exception localException){
			if (localException != null){
				ForumUtils.showToast(owner, "数据解析错误" + localException.getMessage());
			}
		}finally{
			// Runs after success, server failure or a parse error, so the refresh spinner never
			// stays on.
			owner.swipeRefreshLayout.setRefreshing(false);
		}
	}
}
