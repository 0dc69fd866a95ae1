package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.image.ImageLoader;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Grid of the device's pictures. Up to 9 are picked and sent to the peer as image messages.
 */
public class PickImagesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

	/** Column 0 is the image id, column 1 its file path. */
	static final String[] IMAGE_COLUMNS = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA };

	PickImagesAdapter adapter;
	final Set<Long> selectedIds = new LinkedHashSet<Long>();
	/** Bucket id of the album shown, or null for all pictures. */
	String albumId;
	int screenWidth;
	float spacing;
	ImageLoader imageLoader;
	private String peerJid;

	public static void launch(Context context, String peerJid) {
		Intent intent = new Intent(context, PickImagesActivity.class);
		intent.putExtra("extra_peer_jid", peerJid);
		context.startActivity(intent);
	}

	/** The pictures of one album, or of all when albumId is null, newest first. */
	static Loader<Cursor> createImagesLoader(Context context, String albumId) {
		String selection = albumId == null ? null : MediaStore.Images.Media.BUCKET_ID + " = ?";
		String[] args = albumId == null ? null : new String[] { albumId };
		return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_COLUMNS, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_images);
		peerJid = getIntent().getStringExtra("extra_peer_jid");

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		spacing = 4 * dm.density;
		imageLoader = new ImageLoader(this, screenWidth / 3);

		adapter = new PickImagesAdapter(this);
		((GridView) findViewById(R.id.grid)).setAdapter(adapter);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pick_image, menu);
		boolean picked = !selectedIds.isEmpty();
		menu.findItem(R.id.action_preview).setEnabled(picked);
		menu.findItem(R.id.action_send).setEnabled(picked)
				.setTitle(getString(R.string.pick_image_send) + "(" + selectedIds.size() + "/9)");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_preview:
			PickImagePreviewActivity.start(this, selectedIds, true,
					selectedIds.iterator().next(), albumId, 1);
			return true;
		case R.id.action_send:
			sendSelected();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	void onSelectionChanged() {
		invalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The preview answers RESULT_OK with the ids to send.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			selectedIds.clear();
			for (long id : data.getLongArrayExtra("extra_selected_ids")) {
				selectedIds.add(id);
			}
			sendSelected();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void sendSelected() {
		Cursor cursor = adapter.getCursor();
		Account account = Account.getInstance(getApplication());
		MessageManager manager = MessageManager.getInstance(getApplication());
		if (cursor != null && cursor.moveToFirst()) {
			do {
				if (selectedIds.contains(cursor.getLong(0))) {
					manager.sendImageMessage(account, -1, peerJid,
							new File(cursor.getString(1)), false);
				}
			} while (cursor.moveToNext());
		}
		finish();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return createImagesLoader(this, albumId);
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		adapter.setCursor((Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.setCursor(null);
	}
}
