/*
 * Shows a swipeable full-screen gallery of image URLs, with page dots, tap-to-close and a
 * long-press save menu. start passes the URL array and the starting index. onCreate drops "/small"
 * from each URL, hands the list to ImageUrlPagerAdapter, jumps to the index, and for two or more
 * images builds dots that PageIndicatorListener keeps in sync. Fields are package-private because
 * helper classes use them: ImageLongClickListener sets currentView and shows dialog, and the
 * choice returns to onItemSelected, which saves that view's bitmap through SaveImageTask.
 */
package com.brisatix.forum.view.bigimage;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.R;
import com.brisatix.forum.dialog.ListDialogFragment;
import com.brisatix.forum.dialog.ListDialogListener;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.view.CircleImageView;

public class ImageDetailActivity extends BaseActivity implements
		View.OnClickListener, ListDialogListener {

	private ViewPagerCatchException viewPager;

	private ImageUrlPagerAdapter adapter;

	private ViewGroup indicatorContainer;

	private RelativeLayout rootLayout;

	/**
	 * Holds one dot per image and stays null when there is only one image.
	 */
	CircleImageView[] indicators = null;

	ZoomImageView currentView = null;

	ListDialogFragment dialog;

	String[] options;

	/**
	 * Given to ListDialogFragment as its selected index. The initialPosition in onCreate is a
	 * separate local, so this field stays 1.
	 */
	int initialPosition = 1;
	
	String[] menuItems = new String[] {
			"save"
	};

	final void close() {
		finish();
	}

	public static void start(Context fromContext, String[] imagesUrl,
			int initialPosition) {
		Intent intent = new Intent(fromContext, ImageDetailActivity.class);
		intent.putExtra("images_url", imagesUrl);
		intent.putExtra("position_initial", initialPosition);
		fromContext.startActivity(intent);
	}

	/**
	 * Each dot is 5dp square, with 5dp side margins and 2dp top and bottom margins. At density 2.0
	 * that gives a 10px dot with 10px and 4px margins. A position of -1 leaves every dot
	 * unfocused.
	 */
	private void buildIndicators(String[] images, int position) {
		indicatorContainer = (ViewGroup) findViewById(R.id.zoom_indicator_container);
		// Clearing first keeps repeat calls from stacking extra dots.
		indicatorContainer.removeAllViews();
		indicators = new CircleImageView[images.length];
		float density = ForumUtils.getDensity(this);
		for (int i = 0; i < images.length; i++) {
			CircleImageView image = new CircleImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (5 * density),
					(int) (5 * density));
			params.setMargins((int) (5 * density), (int) (2 * density),
					(int) (5 * density), (int) (2 * density));
			image.setLayoutParams(params);
			indicators[i] = image;
			if (i == position) {
				indicators[i].setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setImageResource(R.drawable.page_indicator_unfocused);
			}
			indicatorContainer.addView(indicators[i]);
		}
	}
	
	

	@Override
	public void onItemSelected(DialogFragment dialog, String menuItem, int position) {
		if (menuItem.equals("save") && currentView != null) {
			Bitmap bitmap = ((BitmapDrawable) currentView.getDrawable())
					.getBitmap();
			// A null bitmap shows the not-loaded toast instead of saving.
			if (bitmap != null) {
				new SaveImageTask(this).execute(bitmap);
			} else {
				ToastUtils.showResourceToast(this, R.string.image_not_loaded, -1, 1, true);
			}
			// currentView is cleared after each save choice, as it is in onCancelled, so a later
			// result cannot act on an old page.
			currentView = null;
		}	
	}

	@Override
	public void onCancelled(DialogFragment dialog, int selectedItem) {
		currentView = null;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getActionBar();
		bar.hide();
		setContentView(R.layout.activity_image_detail);
		options = getResources().getStringArray(R.array.image_menu);
		viewPager = (ViewPagerCatchException) findViewById(R.id.view_pager);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		rootLayout.setOnClickListener(this);
		String[] imagesUrl = getIntent().getStringArrayExtra("images_url");
		// A missing or empty list closes the screen at once.
		if (imagesUrl != null && imagesUrl.length != 0) {
			String[] tempImages = new String[imagesUrl.length];
			for (int i = 0; i < imagesUrl.length; i++) {
				String url = imagesUrl[i];
				// For example, .../photos/small/a.jpg becomes .../photos/a.jpg. Every occurrence
				// is removed.
				if (url.contains("/small")) {
					String replacedUrl = url.replace("/small", "");
					tempImages[i] = replacedUrl;
					Log.v("TAGD", "url" + tempImages[i]);
				} else {
					tempImages[i] = url;
				}
			}
			adapter = new ImageUrlPagerAdapter(this, tempImages);
			viewPager.setAdapter(adapter);
			int initialPosition = getIntent().getIntExtra("position_initial", -1);
			// The extra defaults to -1 when absent. Either that or an index past the end leaves
			// the pager on page 0.
			if (initialPosition != -1 && initialPosition < imagesUrl.length) {
				viewPager.setCurrentItem(initialPosition);
			}
			if (imagesUrl.length > 1) {
				buildIndicators(imagesUrl, initialPosition);
			}
			// The listener is registered after setCurrentItem, so the first jump does not reach
			// it. buildIndicators has already marked that page.
			viewPager.setOnPageChangeListener(new PageIndicatorListener(this));
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.image_detail, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
