package com.obvetix.ilove.activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.DiskCacheUtil;
import com.obvetix.ilove.cache.ReceivedGift;
import com.obvetix.ilove.cache.GiftSender;
import com.obvetix.ilove.cache.GiftTopSenderTask;
import com.obvetix.ilove.cache.ReceivedGiftTask;

/**
 * The top three senders and the paged list of gifts a user (or a topic) received.
 */
public class GiftsListMoreActivity extends BaseActivity implements View.OnClickListener {
	private static final int PAGE_SIZE = 15;
	List<ReceivedGift> gifts = new ArrayList<ReceivedGift>();
	GiftSender[] giftArray;
	BaseAdapter listAdapter;
	ListView giftsList;
	View footerView;
	View loadingView;
	boolean refreshing;
	int pendingIndex;
	private TopContactsAdapter topAdapter;
	private ViewGroup topContainer;
	private boolean received;
	private String userId;
	private String mid;
	private int offset;
	private boolean loading;

	/**
	 * received lists the gifts of userId, otherwise those given to topic mid.
	 */
	public static void start(Context context, boolean received, String userId, String mid,
			String title) {
		Intent intent = new Intent(context, GiftsListMoreActivity.class);
		intent.putExtra("extra_received", received);
		intent.putExtra("extra_user_id", userId);
		intent.putExtra("extra_mid", mid);
		intent.putExtra("extra_title", title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gifts_list_more);
		Intent intent = getIntent();
		received = intent.getBooleanExtra("extra_received", true);
		userId = intent.getStringExtra("extra_user_id");
		mid = intent.getStringExtra("extra_mid");
		String title = intent.getStringExtra("extra_title");
		if (title != null) {
			setActionBarTitle(title);
		}
		loadingView = findViewById(R.id.loading);
		loadingView.setOnClickListener(new GiftsListHideListener(this));
		giftsList = (ListView) findViewById(R.id.gifts_list);
		topContainer = new FrameLayout(this);
		topContainer.setOnClickListener(new GiftsListClickListener(this));
		giftsList.addHeaderView(topContainer, null, false);
		footerView = getLayoutInflater().inflate(R.layout.list_item_footer, giftsList, false);
		footerView.setOnClickListener(this);
		giftsList.addFooterView(footerView);
		topAdapter = new TopContactsAdapter(this);
		listAdapter = new GiftContactsAdapter(this);
		listAdapter.registerDataSetObserver(new TopSendersObserver(this));
		giftsList.setAdapter(listAdapter);
		if (received) {
			new GiftTopSenderTask(new LoadGiftsCallback(this), userId, true)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		refreshing = true;
		loadGifts();
	}

	private void loadGifts() {
		loading = true;
		loadingView.clearAnimation();
		loadingView.setVisibility(View.VISIBLE);
		new ReceivedGiftTask(new RefreshGiftsCallback(this), received, received ? userId : mid,
				offset / PAGE_SIZE, PAGE_SIZE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The footer loads the next page.
	 */
	@Override
	public void onClick(View v) {
		if (!loading) {
			loadGifts();
		}
	}

	void showTopSenders() {
		topContainer.removeAllViews();
		if (giftArray != null && giftArray.length > 0) {
			topContainer.addView(topAdapter.getView(0, null, topContainer));
		}
	}

	/**
	 * The loading view fades out; HideAnimationListener hides it afterwards.
	 */
	void resetRefresh() {
		refreshing = false;
		loading = false;
		Animation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(300);
		fade.setFillAfter(true);
		fade.setAnimationListener(new HideAnimationListener(this));
		loadingView.startAnimation(fade);
	}

	/**
	 * The first page of one's received gifts is what GiftsView shows from the cache.
	 */
	void saveCache(byte[] data) {
		if (received && offset == 0) {
			try {
				DiskCacheUtil.putDiskCache(DiskCacheUtil.getDiskCache(),
						DiskCacheUtil.newAccountGiftKey(userId), data);
			} catch (IOException e) {
			}
		}
	}

	void addOffset(int count) {
		offset += count;
	}

	/**
	 * No unread-gift state is kept anywhere, so there is nothing to clear.
	 */
	void markGiftsRead() {
	}
}
