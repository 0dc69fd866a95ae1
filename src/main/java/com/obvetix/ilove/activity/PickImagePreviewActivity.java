package com.obvetix.ilove.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;

import java.util.Set;

/**
 * Pages through the pictures of PickImagesActivity, or through the picked ones only. Send answers
 * RESULT_OK with the picked ids, or with the shown picture when none is picked.
 */
public class PickImagePreviewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

	Cursor cursor;
	boolean previewSelectedOnly;
	long[] selectedIds;
	private long imageId;
	private ViewPager viewPager;

	public static void start(Activity activity, Set<Long> selectedIds,
			boolean previewSelectedOnly, long imgId, String albumId, int requestCode) {
		long[] ids = new long[selectedIds.size()];
		int i = 0;
		for (long id : selectedIds) {
			ids[i++] = id;
		}
		Intent intent = new Intent(activity, PickImagePreviewActivity.class);
		intent.putExtra("extra_selected_ids", ids);
		intent.putExtra("extra_selected_only", previewSelectedOnly);
		intent.putExtra("extra_image_id", imgId);
		intent.putExtra("extra_album_id", albumId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_image_preview);
		Intent intent = getIntent();
		selectedIds = intent.getLongArrayExtra("extra_selected_ids");
		previewSelectedOnly = intent.getBooleanExtra("extra_selected_only", false);
		imageId = intent.getLongExtra("extra_image_id", -1);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pick_image, menu);
		menu.findItem(R.id.action_preview).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send) {
			long[] ids = selectedIds;
			if (ids.length == 0 && cursor != null
					&& cursor.moveToPosition(viewPager.getCurrentItem())) {
				ids = new long[] { cursor.getLong(0) };
			}
			setResult(RESULT_OK, new Intent().putExtra("extra_selected_ids", ids));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return PickImagesActivity.createImagesLoader(this,
				getIntent().getStringExtra("extra_album_id"));
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		if (data == null) {
			return;
		}
		cursor = (Cursor) data;
		viewPager.setAdapter(new ImagePreviewPagerAdapter(this, getSupportFragmentManager()));
		// Opens on the picture given to start.
		int page = 0;
		if (previewSelectedOnly) {
			for (int i = 0; i < selectedIds.length; i++) {
				if (selectedIds[i] == imageId) {
					page = i;
				}
			}
		} else {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (cursor.getLong(0) == imageId) {
					page = cursor.getPosition();
				}
			}
		}
		viewPager.setCurrentItem(page);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		cursor = null;
	}
}
