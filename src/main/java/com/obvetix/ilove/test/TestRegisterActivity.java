/*
 * Bulk-registers test accounts from a tab-separated list on external storage when the submit
 * button is pressed. onCreate obtains the MessageManager and one RegisterCallback, and every
 * register call shares them. Each line gives a picture file, which is decoded to at most 400x400
 * and sent as JPEG bytes, plus a nickname and a signature.
 */
package com.obvetix.ilove.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.ChatListener;
import com.obvetix.ilove.background.MessageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TestRegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Each line of list.txt holds a picture file name, a name and a signature,
	 * separated by tabs.
	 */
	private MessageManager accountService;
	/**
	 * A single callback instance is shared by every registration started in onClick.
	 */
	private ChatListener registerCallback;

	/**
	 * Reads back/list.txt on external storage and registers one account per valid line; any
	 * exception ends the loop and is logged.
	 */
	@Override
	public void onClick(View v) {
		File rootDir = new File(Environment.getExternalStorageDirectory(), "back");
		File listFile = new File(rootDir, "list.txt");
		File imageDir = new File(rootDir, "picture");
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(listFile));
			String line;
			
			int index = 0;
			while ((line = reader.readLine()) != null) {
				// String.split drops trailing empty fields, so a line with an empty signature such
				// as "a.jpg\tBob\t" yields 2 fields. That line is logged and skipped.
				String[] fields = line.split("\t");
				if (fields.length != 3) {
					Log.e("TestRegisterActivity", line.toString());
					continue;
				}
				
				Log.w("TestRegisterActivity", "picture=" + fields[0] + ", name="
						+ fields[1] + ", signature=" + fields[2]);
				
				// Only lines that pass the field-count check advance index, so the ids stay
				// consecutive: vip1, vip2 and so on, even if bad lines sit between good ones.
				index += 1;
				String id = "vip" + index + "@users.example";
				String gender = "F";
				String password = "PASSWORD_PLACEHOLDER";
				String nickname = fields[1];
				String signature = fields[2];
				
				Bitmap bitmap = null;
				// A failed picture decode is only printed, so that account is still registered,
				// just without a photo.
				try {
					bitmap = ForumUtils.decodeSampledBitmap(this, Uri.fromFile(new File(imageDir, fields[0])), 400, 400);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null photo means the decode threw or returned no bitmap.
				byte[] photo = bitmap != null ? ForumUtils.bitmapToJpegBytes(bitmap) : null;
				
				accountService.register(id, password, nickname, gender, signature, photo, registerCallback);
			}
		} catch (Exception e) {
			Log.e("TestRegisterActivity", "registration from list stopped", e);
		} finally {
			// The reader is closed even when the loop ends early, and a failure while closing is
			// ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * accountService and registerCallback are set here, before the submit button can be clicked.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_test_register);
		
		findViewById(R.id.submit).setOnClickListener(this);
		accountService = MessageManager.getInstance(getApplication());
		
		registerCallback = new RegisterCallback(this);
	}
}
