/*
 * Opens the destination of a tapped ad, chosen by the ad's type string. The AdItem is read from
 * the pager's list by the stored position only at click time. Web-view ads launch WebViewActivity
 * directly and return. The other known types build an Intent that one shared startActivity call
 * sends, and unknown types do nothing.
 */
package com.brisatix.forum.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brisatix.forum.activity.EventDescripActivity;
import com.brisatix.forum.activity.TopicsDetailActivity;
import com.brisatix.forum.model.Huodong;
import com.brisatix.forum.model.Topic;
import com.obvetix.ilove.activity.WebViewActivity;
import com.obvetix.ilove.cache.AdItem;

import org.json.JSONArray;

/**
 * The click listener of the Ad
 */
class AdClickListener implements View.OnClickListener {

	final AdsPager pager;
	int position;

	public AdClickListener(AdsPager adsPager, int position) {
		this.pager = adsPager;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		final AdItem item = (AdItem) pager.ads.get(position);
		Intent intent;
		switch (item.type) {
		case "webview":
			// loginRequired is an int flag; only the value 1 passes true to launch.
			WebViewActivity.launch(pager.context, item.title, item.url, item.loginRequired == 1);
			return;
		case "browser":
			intent =  new Intent(Intent.ACTION_VIEW );
			intent.setData(Uri.parse(item.url));
			break;
		case "forum":
			final Topic topic = new Topic();
			topic.mid = item.mid;
			topic.section_id = item.sectionId;
			intent = TopicsDetailActivity.createIntent(pager.context, topic,
					-1);
			break;
		case "huodong":
			// An event ad opens the event's page: mid is the event id, content its description.
			final Huodong event = new Huodong();
			event.hd_id = item.mid;
			event.title = item.title;
			event.descritpion = item.content;
			// images_src holds JSON array text whose only element is the ad's image URL.
			event.images_src = new JSONArray().put(item.imageUrl).toString();
			intent = new Intent(pager.context, EventDescripActivity.class);
			intent.putExtra("huodong_info", event);
			break;
		default:
			intent = null;
			break;
		}

		if (intent != null) {
			pager.context.startActivity(intent);
		}
	}
}
