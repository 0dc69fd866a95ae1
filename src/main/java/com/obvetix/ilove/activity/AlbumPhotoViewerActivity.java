/*
 * Displays an array of album photos in a swipeable pager and lets the owner delete the photo
 * currently shown. onCreate unpacks the intent extras written by the static start methods and
 * opens the pager on the requested photo; each page change rechecks whether that photo's original
 * image is in the disk cache, and tapping the error text starts a download. Deleting goes through
 * a confirm dialog, then a TextRequestTask whose TaskCallback methods either finish with RESULT_OK
 * or hide the progress bar and show a toast.
 */
package com.obvetix.ilove.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.DiskLruCache;
import com.obvetix.ilove.cache.DiskCacheUtil;
import com.obvetix.ilove.cache.Snapshot;
import com.obvetix.ilove.cache.TaskCallback;
import com.obvetix.ilove.cache.TextRequestTask;
import com.obvetix.ilove.model.AlbumPhoto;

import java.io.IOException;

public class AlbumPhotoViewerActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener, ConfirmDialogListener, TaskCallback {

	static final String LOG_TAG = ILove.TAG + "AlbumPhotoViewerActivity";
	ViewPager viewPager;
	AlbumPhotoPagerAdapter adapter;
	/**
	 * Filled once in onCreate from the intent; pager positions index straight into this array.
	 */
	AlbumPhoto[] photos;
	/**
	 * True only when the caller passed extra_self as true; it decides whether the delete button is
	 * shown.
	 */
	boolean self;

    private ProgressBar progressBar;
    TextView errorText;

    // Shows the error text while the original photo is not in the disk cache
    void updateErrorView(int position) {
        // A null or empty originalUrl means there is no original to fetch, so the error text is
        // hidden instead.
        String originalUrl = photos[position].originalUrl;
        if ((originalUrl != null) && (originalUrl.length() > 0)) {
            DiskLruCache diskCache = DiskCacheUtil.getDiskCache();
            String cacheKey = DiskCacheUtil.albumPhotoKey(photos[position].id, "original");
            Snapshot snapshotEdit = null;
            // The snapshot is closed at once because only its presence matters; an IOException
            // leaves it null, so a failed cache read shows the error text.
            try {
                snapshotEdit = diskCache.get(cacheKey);
                if (snapshotEdit != null) {
                    snapshotEdit.close();
                }
            } catch (IOException e) {
            }
            if (snapshotEdit == null) {
                errorText.setText(2131361912);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
            }
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

	public static void startFromActivity(Activity context, int requestCode, AlbumPhoto[] photos, String selectedPhotoId, boolean self) {
		Intent intent = new Intent(context, AlbumPhotoViewerActivity.class);
		// The three extra keys must match the ones read in onCreate.
		intent.putExtra("extra_photos", photos);
		intent.putExtra("extra_selected_photo_id", selectedPhotoId);
		intent.putExtra("extra_self", self);
		context.startActivityForResult(intent, requestCode);
	}

    public static void startFromActivityWithCode(Activity context, AlbumPhoto[] photos, String selectedPhotoId, boolean self, int code) {
        Intent intent = new Intent(context, AlbumPhotoViewerActivity.class);
        intent.putExtra("extra_photos", photos);
        intent.putExtra("extra_selected_photo_id", selectedPhotoId);
        intent.putExtra("extra_self", self);
        context.startActivityForResult(intent, code);
    }

	/**
	 * Same extras as startFromActivity, but started through the fragment so its own
	 * onActivityResult receives the result.
	 */
	public static void startFromFragment(Context context, Fragment fragment, int requestCode, AlbumPhoto[] photos, String selectedPhotoId, boolean self) {
		Intent intent = new Intent(context, AlbumPhotoViewerActivity.class);
		intent.putExtra("extra_photos", photos);
		intent.putExtra("extra_selected_photo_id", selectedPhotoId);
		intent.putExtra("extra_self", self);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCancel() {
        // The dialog was cancelled, so no request is running and the progress bar is hidden.
        progressBar.setVisibility(View.GONE);
	}

    @Override
    public void onPositive(ConfirmDialogFragment dialog, int which) {
        progressBar.setVisibility(View.VISIBLE);

        TextRequestTask task = new TextRequestTask(this);
        // The photo is taken from the pager's current item at confirm time, so it is the one on
        // screen when the user agreed.
        int position = viewPager.getCurrentItem();
        task.execute(photos[position].id);
    }

    @Override
    public void onSuccess(String json) {
        // RESULT_OK tells the caller that a photo was deleted; the JSON body is not read.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onProgress(Integer progress) {
        // not needed
    }

    @Override
    public void onError(String msg) {
        progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(AlbumPhotoViewerActivity.this, getString(2131361815) + " " + msg, null, 0, true);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.delete) {
            ConfirmDialogFragment.newInstanceFromResources(AlbumPhotoViewerActivity.this, 0,
                    2131361814,
                    2131361869,
                    2131361849).show(getSupportFragmentManager(), null);
        } else if (id == R.id.error_text) {
            // Downloads the original of the photo now on screen; the thread pool executor lets it
            // run alongside other AsyncTasks instead of queuing behind them.
            int position = viewPager.getCurrentItem();
            AlbumOriginalDownloadTask downloadTask = new AlbumOriginalDownloadTask(
                    AlbumPhotoViewerActivity.this,
                    photos[position].originalUrl,
                    photos[position].id);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    @Override
    public void onNegative(ConfirmDialogFragment dialog, int which) {
        // NOP
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903043);
		Intent intent = getIntent();
		self = intent.getBooleanExtra("extra_self", false);
		String selectedPhotoId = intent.getStringExtra("extra_selected_photo_id");
		Parcelable[] photoParcelables = intent.getParcelableArrayExtra("extra_photos");
		photos = new AlbumPhoto[photoParcelables.length];
		// Stays 0 when no photo matches selectedPhotoId; if several ids match, the last match
		// wins.
		int selectPosition = 0;
		for (int i = 0; i < photoParcelables.length; ++i) {
			photos[i] = (AlbumPhoto) photoParcelables[i];
			if (photos[i].id.equals(selectedPhotoId)) {
				selectPosition = i;
			}
		}

        errorText = (TextView) findViewById(R.id.error_text);
        errorText.setOnClickListener(this);

		adapter = new AlbumPhotoPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// No animation, so the pager opens directly on the chosen photo.
		viewPager.setCurrentItem(selectPosition, false);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        View deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        // Only the owner of the album sees the delete button; for others it is removed from the
        // layout.
        if (self) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Called directly because the page-change callback is not relied on for the starting page;
        // when it is position 0, the pager is already there.
        updateErrorView(selectPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        // Each newly selected photo gets its own cache check, so the error text always matches the
        // page on screen.
        updateErrorView(position);
	}
}
