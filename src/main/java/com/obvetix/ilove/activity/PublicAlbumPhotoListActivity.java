package com.obvetix.ilove.activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.cache.AlbumPhotoListTask;
import com.obvetix.ilove.cache.ImageUploadTask;
import com.obvetix.ilove.model.AlbumPhoto;

/**
 * The grid of a user's public album. The own album can add photos; a tap opens the viewer.
 */
public class PublicAlbumPhotoListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	static final String TAG = ILove.TAG + "PublicAlbumPhotoListActivity";
	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_VIEW = 31;
	AlbumPhoto[] photos;
	int screenWidth;
	float spacing;
	View uploadProgressView;
	TextView uploadProgressText;
	ImageUploadTask uploadTask;
	UploadProgressCallback uploadCallback;
	private AlbumPhotoAdapter adapter;
	private View loadingView;
	private String jid;
	private boolean self;
	private boolean uploading;

	public static void startFromFragment(Activity activity, Fragment fragment, String jid,
			int requestCode, boolean isAdd) {
		fragment.startActivityForResult(newIntent(activity, jid, isAdd), requestCode);
	}

	public static void startFromActivity(Activity activity, String jid, int requestCode,
			boolean isAdd) {
		activity.startActivityForResult(newIntent(activity, jid, isAdd), requestCode);
	}

	private static Intent newIntent(Activity activity, String jid, boolean isAdd) {
		Intent intent = new Intent(activity, PublicAlbumPhotoListActivity.class);
		intent.putExtra("extra_jid", jid);
		intent.putExtra("extra_add", isAdd);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_album_photo_list);
		jid = getIntent().getStringExtra("extra_jid");
		self = jid != null
				&& jid.equals(Account.getInstance(getApplication()).getBareAddress());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		spacing = getResources().getDisplayMetrics().density * 2;
		loadingView = findViewById(R.id.loading);
		uploadProgressView = findViewById(R.id.upload_progress);
		uploadProgressText = (TextView) findViewById(R.id.upload_progress_text);
		View addButton = findViewById(R.id.add);
		addButton.setVisibility(self ? View.VISIBLE : View.GONE);
		addButton.setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.grid);
		adapter = new AlbumPhotoAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		loadPhotos();
		if (self && getIntent().getBooleanExtra("extra_add", false)) {
			pickPhoto();
		}
	}

	private void loadPhotos() {
		loadingView.setVisibility(View.VISIBLE);
		new AlbumPhotoListTask(new AlbumPhotoListCallback(this), true)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jid);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	void refreshPhotos() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ends a load or an upload; after an upload the album changed, so the list is loaded again. A
	 * load that ends while the upload still runs (uploadTask set) leaves that to the upload.
	 */
	void finishLoading(boolean done) {
		loadingView.setVisibility(View.GONE);
		if (uploading && uploadTask == null) {
			uploading = false;
			setResult(RESULT_OK);
			loadPhotos();
		}
	}

	@Override
	public void onClick(View v) {
		pickPhoto();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlbumPhotoViewerActivity.startFromActivity(this, REQUEST_VIEW, photos,
				photos[position].id, self);
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		if (request == REQUEST_PICK && result == RESULT_OK && data != null
				&& data.getData() != null) {
			upload(data);
		} else if (request == REQUEST_VIEW && result == RESULT_OK) {
			setResult(RESULT_OK);
			loadPhotos();
		} else {
			super.onActivityResult(request, result, data);
		}
	}

	private void upload(Intent data) {
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			uploadCallback = new UploadProgressCallback(this);
			uploadTask = new ImageUploadTask(uploadCallback);
			uploadProgressText.setText("0%");
			uploadProgressView.setVisibility(View.VISIBLE);
			uploading = true;
			uploadTask.execute(out.toByteArray());
		} catch (Exception e) {
			Log.e(TAG, "cannot read the picked image", e);
			uploadCallback = new UploadProgressCallback(this);
			uploadCallback.onError(e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		if (uploadTask != null) {
			uploadCallback.cancelled = true;
			uploadTask.cancel(true);
		}
		super.onDestroy();
	}
}
