/*
 * Shows a conversation's image attachments in a swipeable pager and lets the user fetch an
 * original, full-size image for the current page. The files are sorted by the number at the start
 * of their names, and the pager opens on the file named after the launching message id. A
 * CursorLoader then loads the message rows whose _id equals each file name minus its last four
 * characters. Each row's m_extra JSON says whether an original image URL exists, and that decides
 * whether the hint view is shown. Tapping the hint starts a download task for that URL; the two
 * maps, keyed by message id, track originals to hand to page fragments.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.chat.ImageViewerFragment;
import com.obvetix.ilove.provider.MessageProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageImageViewerActivity extends BaseActivity
		implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener, View.OnClickListener,
		Comparator<File> {

	private static final String logTag = ILove.TAG + MessageImageViewerActivity.class.getSimpleName();

	/**
	 * Column 0 is compared with a file's name stem and column 1 holds JSON with a nested "extra"
	 * string; the code below reads both by these indexes.
	 */
	private static final String[] PROJECTION = { "_id", "m_extra" };

	private MessageImagePagerAdapter pagerAdapter;
	private Cursor cursor;

	private long msgId;
	String myJid;
	String peerJid;

	private File attachmentDir;
	File[] imageFiles;

	/**
	 * An entry moves from pendingOriginals to loadedOriginals when its page is shown, so each path
	 * is passed to its fragment once.
	 */
	Map<Long, String> pendingOriginals = new HashMap<Long, String>();
	Map<Long, String> loadedOriginals = new HashMap<Long, String>();

	ViewPager viewPager;
	TextView originalHintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_image_viewer);

		Intent intent = getIntent();
		myJid = intent.getStringExtra("extra_myjid");
		peerJid = intent.getStringExtra("extra_peerjid");
		// -1 marks a missing id, so a message whose id really is -1 would also be rejected.
		msgId = intent.getLongExtra("extra_msgid", -1);

		if (myJid == null || peerJid == null || msgId == -1) {
			Log.e(logTag, "Data needed " + myJid + " " + peerJid + " " + msgId);
			finish();
			return;
		}

		attachmentDir = ILove.getMessageAttachmentPeerDir(this, myJid, peerJid);
		// File.listFiles returns null if the directory is missing or unreadable, which is why
		// later code checks imageFiles for null.
		imageFiles = attachmentDir.listFiles(new JpgFileFilter(this));

		pagerAdapter = new MessageImagePagerAdapter(this, getSupportFragmentManager());

		originalHintView = (TextView) findViewById(R.id.original_hint);
		originalHintView.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (imageFiles != null) {
			// Sort before positioning, because the adapter, updateOriginalHint and onClick all
			// index imageFiles by pager position.
			Arrays.sort(imageFiles, this);
			for (int i = 0; i < imageFiles.length; ++i) {
				// The anchors make msgId 42 match "42.jpg" or "42.JPG" but not "142.jpg".
				if (imageFiles[i].getName().matches("^" + msgId + "\\.[jJ][pP][gG]$")) {
					viewPager.setCurrentItem(i);
					break;
				}
			}
		}

		// The loader starts after the pager is set up, since onCursorLoaded reads viewPager's
		// current item.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	public static void launch(Context context, String myJid, String peerJid, long msgId) {
		Intent intent = new Intent(context, MessageImageViewerActivity.class);
		intent.putExtra("extra_myjid", myJid);
		intent.putExtra("extra_peerjid", peerJid);
		intent.putExtra("extra_msgid", msgId);
		context.startActivity(intent);
	}

	// Orders files by the numeric prefix of their names; names without one count as -1
	public int compareFileNames(File f1, File f2) {
		String s1 = f1.getName();
		String s2 = f2.getName();

		int i1;
		for (i1 = 0; i1 < s1.length(); ++i1) {
			char c = s1.charAt(i1);
			if (c < '0' || c > '9') {
				break;
			}
		}
		int id1 = -1;
		if (i1 > 0) {
			id1 = Integer.valueOf(s1.substring(0, i1));
		}

		int i2;
		for (i2 = 0; i2 < s2.length(); ++i2) {
			char c = s2.charAt(i2);
			if (c < '0' || c > '9') {
				break;
			}
		}
		int id2 = -1;
		if (i2 > 0) {
			id2 = Integer.valueOf(s2.substring(0, i2));
		}

		// Example: "17.jpg" against "5.jpg" gives 17 - 5 = 12, so 5 sorts first, unlike plain
		// string order, and "a.jpg" gets -1 and sorts before every numbered name.
		return id1 - id2;
	}

	void updateOriginalHint(int position) {
		String filename = imageFiles[position].getName();
		// Treats the name as a message id followed by a four-character extension.
		long id = Long.valueOf(filename.substring(0, filename.length() - 4));

		boolean hasOriginalImage = false;
		if (pendingOriginals.containsKey(id)) {
			ImageViewerFragment fragment = ((ImageViewerFragment) pagerAdapter.instantiateItem(viewPager, position));

			String path = pendingOriginals.remove(id);
			fragment.loadImage(path);

			loadedOriginals.put(id, path);
		}
		else if (loadedOriginals.containsKey(id)) {
			// Nothing to do
		}
		else {
			// Every row is scanned; the hint shows if the matching row's nested "extra" JSON has
			// an "extra_original_image" key, and bad JSON leaves it hidden.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (filename.substring(0, filename.length() - 4).equalsIgnoreCase(cursor.getString(0))) {
						final String extra = cursor.getString(1);
						if (extra != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										new JSONObject(extra).getString("extra"));
								if (jsonObject.has("extra_original_image")) {
									hasOriginalImage = true;
								}
							}
							catch (final JSONException e) {
							}
						}
					}

				} while (cursor.moveToNext());
			}
		}

		if (hasOriginalImage) {
			originalHintView.setText(R.string.image_viewer_view_original);
			originalHintView.setVisibility(View.VISIBLE);
		}
		else {
			originalHintView.setVisibility(View.GONE);
		}
	}

	public void onCursorLoaded(Loader loader, Cursor cursor) {
		this.cursor = cursor;
		// The rows can arrive after the user has already swiped, so the hint is refreshed for
		// whichever page is current now.
		updateOriginalHint(viewPager.getCurrentItem());
	}

	@Override
	public int compare(File lhs, File rhs) {
		return compareFileNames(lhs, rhs);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateOriginalHint(position);
	}

	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
		Loader loader = null;

		// With no images this returns null, so no query is made and onLoadFinished is not reached.
		if (imageFiles != null && imageFiles.length > 0) {
			String accountJid = Account.decodeUsername(myJid);
			// The local part of peerJid is used as the partner protocol and its server part as the
			// partner id.
			String partnerProtocol = StringUtils.parseName(peerJid);
			String partnerId = StringUtils.parseServer(peerJid);

			Uri uri = MessageProvider.messagesUri(accountJid, partnerProtocol, partnerId, 0);
			// One placeholder per file, filled in the same order by selectionArgs below.
			String selection = "_id IN ( " + AppHelper.createPlaceholders(imageFiles.length) + " )";

			String[] selectionArgs = new String[imageFiles.length];

			int idx = 0;
			String filename;
			for (File imageFile : imageFiles) {
				filename = imageFile.getName();
				selectionArgs[idx++] = filename.substring(0, filename.length() - 4);
			}
			loader = new CursorLoader(this, uri, PROJECTION, selection, selectionArgs, null);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		onCursorLoaded(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Dropping the reference keeps later page changes and clicks from reading the cursor the
		// loader is releasing.
		cursor = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.original_hint) {
			int position = viewPager.getCurrentItem();
			long id = -1;
			String originalUrl = null;

			// Before the cursor loads, id stays -1 and originalUrl stays null, so the click does
			// nothing.
			if (cursor != null) {
				String filename = imageFiles[position].getName();
				filename = filename.substring(0, filename.length() - 4);

				id = Long.valueOf(filename);

				cursor.moveToFirst();
				do {
					if (filename.equalsIgnoreCase(cursor.getString(0))) {
						final String extra = cursor.getString(1);
						if (extra != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										new JSONObject(extra).getString("extra"));
								if (jsonObject.has("extra_original_image")) {
									originalUrl = jsonObject.getString("extra_original_image");
								}
							}
							catch (final JSONException e) {
							}
						}

						// Stops at the first row whose _id matches the file name.
						break;
					}

				} while (cursor.moveToNext());
			}

			if (originalUrl != null) {
				// THREAD_POOL_EXECUTOR lets the download run alongside other AsyncTasks instead of
				// waiting on the default serial executor.
				new MessageImageDownloadTask(this, originalUrl, id)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
			}
		}
	}
}
