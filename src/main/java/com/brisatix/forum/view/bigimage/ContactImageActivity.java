/*
 * Shows one user's avatar full screen in a single-page pager that closes on tap. start passes the
 * user's jid as an extra, and onCreate looks the contact up with it. When the contact is found,
 * AvatarLoader fetches the avatar asynchronously and the bitmap arrives in onLoaded. When there is
 * no contact but the jid is the signed-in account's own bare address with a stored avatar, those
 * bytes are decoded on the spot instead.
 */
package com.brisatix.forum.view.bigimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.R;
import com.brisatix.forum.common.ContactQuery;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.Contact;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.image.AvatarCallback;
import com.obvetix.ilove.image.AvatarLoader;

public class ContactImageActivity extends BaseActivity implements AvatarCallback {

	private ViewPagerCatchException viewPager;

	private SingleImagePagerAdapter pagerAdapter;

	private AvatarLoader imageLoader;

	Account account;

	private Contact contact;

	private String userJid;

	public static void start(Context context, String userJid) {
		Intent intent = new Intent(context, ContactImageActivity.class);
		intent.putExtra("user_jid", userJid);
		context.startActivity(intent);
	}

	/**
	 * Receives the bitmap requested by display() in onCreate. imageView is the ZoomImageView
	 * passed there, so the cast holds for loads this activity starts.
	 */
	@Override
	public void onLoaded(String url, Object imageView, Bitmap bitmap) {
		((CustomNetworkImageView) imageView).setLocalImageBitmap(bitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_image);
		getActionBar().hide();
		account = Account.getInstance(getApplication());
		userJid = getIntent().getStringExtra("user_jid");
		imageLoader = new AvatarLoader(this);
		contact = ContactQuery.findContact(getApplication(), userJid);
		viewPager = (ViewPagerCatchException) findViewById(R.id.view_pager);
		ZoomImageView zoomImageView = new ZoomImageView(this);
		zoomImageView.setOnViewTapListener(new ContactImageTapListener(this));
		Account account = Account.getInstance(getApplication());
		// If neither branch applies, the single page shows an empty view.
		if (contact != null) {
			imageLoader.display(contact.email, contact.sex, zoomImageView,
					this);
		} else if (account.getBareAddress().equals(userJid)
				&& account.getAvatar() != null) {
			zoomImageView.setLocalImageBitmap(ForumUtils.decodeByteArray(account.getAvatar()));
		}
		pagerAdapter = new SingleImagePagerAdapter(zoomImageView);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contact_image, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
