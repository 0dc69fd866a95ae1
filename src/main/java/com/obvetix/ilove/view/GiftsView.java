/*
 * Shows a header with a received-gift count and up to five gift icons with labels for one user, or
 * an empty message. bind stores the account, user and mode, then either shows the cached gift list
 * from disk or starts a background ReceivedGiftTask. showGifts expects the parsed result as a
 * count plus a list, both from the cache path here and, through GiftsLoadCallback, from the task.
 * Clicking the header or the "more" button opens GiftsListMoreActivity when there is something to
 * show.
 */
package com.obvetix.ilove.view;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.GiftsListMoreActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.cache.DiskLruCache;
import com.obvetix.ilove.cache.DiskCacheUtil;
import com.obvetix.ilove.cache.ReceivedGift;
import com.obvetix.ilove.cache.ReceivedGiftTask;

import java.io.IOException;
import java.util.List;

public class GiftsView extends FrameLayout implements View.OnClickListener
{
	private TextView titleView;
	private TextView countView;
	private View moreView;
	private ImageView arrowView;
	private View moreButtonView;
	private View giftsContainer;
	private View footerView;

	TextView emptyTextView;

	public GiftsView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public GiftsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public GiftsView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		LayoutInflater.from(context).inflate(R.layout.view_gift_list, this,
				true);
		countView = (TextView) findViewById(R.id.gift_list_count);
		titleView = (TextView) findViewById(R.id.gift_list_title);
		moreView = findViewById(R.id.open_gift_list);
		moreButtonView = findViewById(R.id.more);
		emptyTextView = (TextView) findViewById(R.id.gift_empty_text);
		arrowView = (ImageView) findViewById(R.id.gift_header_arrow);
		giftsContainer = findViewById(R.id.gifts_container);
		footerView = findViewById(R.id.gift_footer);
		moreView.setOnClickListener(this);
		moreButtonView.setOnClickListener(this);

		giftImage1 = (CustomNetworkImageView) findViewById(R.id.gift_icon_1);
		giftImage2 = (CustomNetworkImageView) findViewById(R.id.gift_icon_2);
		giftImage3 = (CustomNetworkImageView) findViewById(R.id.gift_icon_3);
		giftImage4 = (CustomNetworkImageView) findViewById(R.id.gift_icon_4);
		giftImage5 = (CustomNetworkImageView) findViewById(R.id.gift_icon_5);
		giftLabel1 = (TextView) findViewById(R.id.gift_label_1);
		giftLabel2 = (TextView) findViewById(R.id.gift_label_2);
		giftLabel3 = (TextView) findViewById(R.id.gift_label_3);
		giftLabel4 = (TextView) findViewById(R.id.gift_label_4);
		giftLabel5 = (TextView) findViewById(R.id.gift_label_5);
		giftImages = new CustomNetworkImageView[] { giftImage1, giftImage2,
				giftImage3, giftImage4, giftImage5 };
		giftLabels = new TextView[] { giftLabel1, giftLabel2, giftLabel3,
				giftLabel4, giftLabel5 };
	}

	/**
	 * These are set only by bind. They keep their defaults (null or false) until a bind with a
	 * logged-in account gets past the early return.
	 */
	private Account account;
	private String userId;
	boolean isSelf;
	GiftSource giftSource;

	private Context context;

	private CustomNetworkImageView giftImage1;
	private CustomNetworkImageView giftImage2;
	private CustomNetworkImageView giftImage3;
	private CustomNetworkImageView giftImage4;
	private CustomNetworkImageView giftImage5;
	private TextView giftLabel1;
	private TextView giftLabel2;
	private TextView giftLabel3;
	private TextView giftLabel4;
	private TextView giftLabel5;
	private CustomNetworkImageView[] giftImages;
	private TextView[] giftLabels;

	/**
	 * Total count from the last showGifts. onClick uses it to decide whether the full list may be
	 * opened.
	 */
	private int giftCount = 0;

	/**
	 * Slots for the first five gifts shown. They are filled by index and never cleared.
	 */
	private ReceivedGift[] gifts = new ReceivedGift[5];

	/**
	 * Acts only for the viewer's own profile when the forum user's account equals userId. It takes
	 * the largest gift.id in the list and raises the stored id, never lowering it. An empty list
	 * gives 0, which changes nothing unless the stored id is negative.
	 */
	void updateLatestGiftTime(List<ReceivedGift> gifts)
	{
		if (isSelf)
		{
			ForumManager fm = ForumManager
					.getInstance((Application) context.getApplicationContext());
			if (fm.getUser().account.equals(userId))
			{
				long latestTime = 0;
				for (ReceivedGift gift : gifts)
				{
					latestTime = gift.id > latestTime ? gift.id : latestTime;
				}
				if (latestTime > fm.getReceivedGiftId())
				{
					fm.setReceivedGiftId(latestTime);
				}
			}
		}
	}

	/**
	 * Writes the raw gift data under the same per-user key that getGiftsCache reads. This happens
	 * only for the own profile. An IOException is swallowed, so a failed write only means the next
	 * bind loads from the network.
	 */
	void saveGiftsCache(byte[] data)
	{
		if (isSelf)
		{
			String key = DiskCacheUtil.newAccountGiftKey(userId);
			DiskLruCache file = DiskCacheUtil.getDiskCache();
			try
			{
				DiskCacheUtil.putDiskCache(file, key, data);
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * result[0] is the total count as an Integer and result[1] is the List<ReceivedGift>. The list must
	 * hold at least min(count, 5) entries.
	 */
	void showGifts(Object[] result)
	{
		// Gift labels are built as the "from" string followed by the sender nickname and the gift
		// name, with no separators added.
		final String from = context.getString(R.string.from);
		giftCount = (Integer) result[0];
		countView.setText(getResources().getString(R.string.received_gift)
				+ "（" + giftCount + "）");
		if (giftCount > 0)
		{
			setEmptyState(false);
			// Fills at most five slots. For example, a count of 3 fills slots 0 to 2, while slots
			// 3 and 4 keep whatever visibility and content they had before.
			for (int i = 0; i < giftCount && i < 5; ++i)
			{
				// The unchecked cast relies on the documented result layout. A list shorter than
				// min(count, 5) throws IndexOutOfBoundsException here.
				gifts[i] = ((List<ReceivedGift>) result[1]).get(i);
				giftImages[i].setVisibility(View.VISIBLE);
				giftImages[i].loadImageWithError(gifts[i].image, RequestManager.getImageLoader());
				giftLabels[i].setVisibility(View.VISIBLE);
				giftLabels[i].setText(from + gifts[i].nickname + gifts[i].name);
			}
		}
		else
		{
			if (isSelf)
			{
				emptyTextView.setText(R.string.no_recv_gift);
			}
			else
			{
				emptyTextView.setText(R.string.no_send_gift);
			}
			setEmptyState(true);
		}
	}

	// loads the latest five received gifts in the background
	private void loadGifts()
	{
		// The task reports back through GiftsLoadCallback, which is built around this view.
		new ReceivedGiftTask(new GiftsLoadCallback(this), true, userId, 0, 5)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns null when there is no entry or when reading fails. The bytes are decoded with the
	 * platform default charset.
	 */
	private String getGiftsCache()
	{
		String key = DiskCacheUtil.newAccountGiftKey(userId);
		DiskLruCache file = DiskCacheUtil.getDiskCache();
		String giftsCache = null;
		try
		{
			byte[] cache = DiskCacheUtil.readBytes(file, key);
			if (cache != null)
			{
				giftsCache = new String(cache);
			}
		}
		catch (IOException e)
		{
		}
		return giftsCache;
	}

	/**
	 * The account must not be null. If it is not logged in, the method returns before userId,
	 * isSelf and giftSource are updated, so values from an earlier bind remain.
	 */
	public void bind(Account account, String userId, boolean isSelf,
			GiftSource giftSource, boolean update)
	{
		this.account = account;
		if (!this.account.isLogined())
		{
			return;
		}
		this.giftSource = giftSource;
		this.userId = userId;
		this.isSelf = isSelf;
		if (isSelf)
		{
			emptyTextView.setText(R.string.no_recv_gift);
			setHeaderVisible(ForumManager
					.getInstance(
							(Application) context.getApplicationContext())
					.isGiftEnabled());
		}
		else
		{
			emptyTextView.setText(R.string.no_send_gift);
			setHeaderVisible(false);
		}
		String giftsCache = getGiftsCache();

		// The disk cache is used only for the own profile, when an entry exists and no refresh is
		// requested. Every other case goes to the network.
		if (giftsCache == null || !isSelf || update)
		{
			loadGifts();
		}
		else
		{
			try
			{
				showGifts(ReceivedGiftTask.parseGifts(giftsCache));
			}
			catch (Exception e)
			{
				// If parsing the cache or showing the gifts fails, the method falls back to a
				// fresh load rather than leaving the view unfilled.
				loadGifts();
			}
		}
	}

	public void setHeaderVisible(boolean visible)
	{
		if (visible)
		{
			titleView.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.VISIBLE);
		}
		else
		{
			titleView.setVisibility(View.GONE);
			arrowView.setVisibility(View.GONE);
		}
	}

	/**
	 * The empty state also resets the count text to zero, replacing what showGifts wrote.
	 */
	public void setEmptyState(boolean empty)
	{
		if (empty)
		{
			emptyTextView.setVisibility(View.VISIBLE);
			giftsContainer.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			countView.setText(getResources().getString(R.string.received_gift)
					+ "（0）");
		}
		else
		{
			emptyTextView.setVisibility(View.GONE);
			giftsContainer.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both click targets share one rule. On another user's profile, nothing opens with zero gifts.
	 * On the own profile, zero gifts opens the list only while gifts are enabled. The list title
	 * is the own nickname or the gift source's id.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.more:
		case R.id.open_gift_list:
			if (isSelf && !account.isLogined())
			{
				break;
			}
			boolean giftOn = ForumManager
					.getInstance(
							(Application) context.getApplicationContext())
					.isGiftEnabled();
			if ((giftCount <= 0 && !isSelf)
					|| (giftCount <= 0 && isSelf && !giftOn))
			{
				break;
			}
			String title = (isSelf ? account.getNickname()
					: giftSource.getSourceId());
			GiftsListMoreActivity.start(context, true, userId, null, title);
			break;
		default:
			break;
		}
	}
}
