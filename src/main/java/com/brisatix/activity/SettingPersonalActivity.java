package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.dialog.ChoiceDialog;
import com.brisatix.forum.dialog.ChoiceDialogListener;
import com.brisatix.forum.dialog.InputDialogFragment;
import com.brisatix.forum.dialog.InputDialogListener;
import com.brisatix.forum.dialog.WheelDialog;
import com.brisatix.forum.dialog.WheelDialogListener;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.ExtraAttributes;

import java.util.Arrays;

/**
 * Personal info editor: avatar, nickname, signature, labels and the profile attributes. Each
 * attribute is edited in a wheel, choice or input dialog whose id is its index in FIELDS.
 */
public class SettingPersonalActivity extends BaseActivity implements View.OnClickListener,
		WheelDialogListener, ChoiceDialogListener, InputDialogListener {

	static final String[] FIELDS = { "", "height", "age", "figure", "location", "purpose", "job", "interest",
			"sex_like" };
	static final int PICK_AVATAR = 1;
	static final int EDIT_LABEL = 2;
	static final int EDIT_PROUD_PART = 3;

	Account account;
	ExtraAttributes profileData;
	private ImageView avatarView;
	private TextView nicknameText;
	private TextView signatureText;
	private TextView labelText;
	TextView heightText;
	TextView ageText;
	TextView figureText;
	TextView locationText;
	TextView purposeText;
	TextView jobText;
	TextView interestText;
	TextView sexLikeText;
	TextView proudPartText;
	private PopupWindow avatarPopup;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingPersonalActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_personal);
		account = Account.getInstance(getApplication());
		profileData = ExtraAttributes.getInstance(account.getBareAddress());
		avatarView = (ImageView) findViewById(R.id.personal_avatar);
		nicknameText = (TextView) findViewById(R.id.personal_nickname);
		signatureText = (TextView) findViewById(R.id.personal_signature);
		labelText = (TextView) findViewById(R.id.personal_label);
		heightText = (TextView) findViewById(R.id.personal_height);
		ageText = (TextView) findViewById(R.id.personal_age);
		figureText = (TextView) findViewById(R.id.personal_figure);
		locationText = (TextView) findViewById(R.id.personal_location);
		purposeText = (TextView) findViewById(R.id.personal_purpose);
		jobText = (TextView) findViewById(R.id.personal_job);
		interestText = (TextView) findViewById(R.id.personal_interest);
		sexLikeText = (TextView) findViewById(R.id.personal_sex_like);
		proudPartText = (TextView) findViewById(R.id.personal_proud_part);
		int[] rows = { R.id.personal_avatar_layout, R.id.personal_nickname_layout, R.id.personal_signature_layout,
				R.id.personal_label_layout, R.id.personal_height_layout, R.id.personal_age_layout,
				R.id.personal_figure_layout, R.id.personal_location_layout, R.id.personal_purpose_layout,
				R.id.personal_job_layout, R.id.personal_interest_layout, R.id.personal_sex_like_layout,
				R.id.personal_proud_part_layout };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Refreshed on each return, so edits made in the nickname, signature and label screens show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showAvatar();
		nicknameText.setText(account.getNickname());
		signatureText.setText(account.getLabel());
		labelText.setText(profileData.getAttribute("label"));
		TextView[] views = { null, heightText, ageText, figureText, locationText, purposeText, jobText,
				interestText, sexLikeText };
		for (int i = 1; i < FIELDS.length; i++) {
			views[i].setText(profileData.getAttribute(FIELDS[i]));
		}
		proudPartText.setText(profileData.getAttribute("proud_part"));
	}

	private void showAvatar() {
		byte[] avatar = account.getAvatar();
		if (avatar != null) {
			avatarView.setImageBitmap(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
		}
	}

	private boolean isMale() {
		return "M".equals(account.getSex());
	}

	/**
	 * Opens the wheel on the stored value, or on the first item.
	 */
	private void showWheel(int field, int title, int array) {
		String[] items = getResources().getStringArray(array);
		int index = Arrays.asList(items).indexOf(profileData.getAttribute(FIELDS[field]));
		WheelDialog.newInstance(this, field, title, items, null, Math.max(index, 0))
				.show(getSupportFragmentManager(), "wheel");
	}

	private void showChoice(int field, int title, int array) {
		ChoiceDialog.newInstance(this, field, title, getResources().getStringArray(array), null,
				profileData.getAttribute(FIELDS[field])).show(getSupportFragmentManager(), "choice");
	}

	private void showInput(int field, int title) {
		InputDialogFragment.newInstance(this, field, title, profileData.getAttribute(FIELDS[field]))
				.show(getSupportFragmentManager(), "input");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_avatar_layout:
			showAvatarPopup();
			break;
		case R.id.popup_gallery:
			avatarPopup.dismiss();
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_AVATAR);
			break;
		case R.id.popup_cancel:
			avatarPopup.dismiss();
			break;
		case R.id.personal_nickname_layout:
			SettingNicknameActivity.launch(this);
			break;
		case R.id.personal_signature_layout:
			SettingSignatureActivity.start(this);
			break;
		case R.id.personal_label_layout:
			startActivityForResult(new Intent(this, PersonMarkActivity.class)
					.putExtra("label", profileData.getAttribute("label")), EDIT_LABEL);
			break;
		case R.id.personal_proud_part_layout:
			startActivityForResult(new Intent(this, PersonalProudPartActivity.class)
					.putExtra("proud_part", profileData.getAttribute("proud_part")), EDIT_PROUD_PART);
			break;
		case R.id.personal_height_layout:
			showWheel(1, R.string.setup_personal_height, R.array.height_array);
			break;
		case R.id.personal_age_layout:
			showWheel(2, R.string.setup_personal_old, R.array.old_array);
			break;
		case R.id.personal_figure_layout:
			showChoice(3, R.string.setup_personal_body, isMale() ? R.array.man_body_array : R.array.women_body_array);
			break;
		case R.id.personal_location_layout:
			showWheel(4, R.string.setup_personal_area, R.array.countries);
			break;
		case R.id.personal_purpose_layout:
			showChoice(5, R.string.setup_personal_aid_friends, R.array.aid_friends_array);
			break;
		case R.id.personal_job_layout:
			showInput(6, R.string.setup_personal_job);
			break;
		case R.id.personal_interest_layout:
			showInput(7, R.string.setup_personal_love_things);
			break;
		case R.id.personal_sex_like_layout:
			showChoice(8, R.string.setup_personal_prefer_sex, R.array.sex_array);
			break;
		}
	}

	/**
	 * Asks where the new avatar comes from, with the window dimmed until the popup closes.
	 */
	private void showAvatarPopup() {
		View content = getLayoutInflater().inflate(R.layout.popupwindow_personal_item, null);
		content.findViewById(R.id.popup_gallery).setOnClickListener(this);
		content.findViewById(R.id.popup_cancel).setOnClickListener(this);
		avatarPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		avatarPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		avatarPopup.setOnDismissListener(new PersonalDismissListener(this));
		ForumUtils.setWindowAlpha(0.5f, this);
		avatarPopup.showAtLocation((View) findViewById(R.id.personal_avatar_layout), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == PICK_AVATAR && data.getData() != null) {
			showProgress(this, "正在上传头像");
			new Thread(new AvatarUploadRunnable(this, data.getData())).start();
		} else if (requestCode == EDIT_LABEL) {
			labelText.setText(data.getStringExtra("label"));
		} else if (requestCode == EDIT_PROUD_PART) {
			updateField("proud_part", data.getStringExtra("proud_part"));
		}
	}

	/**
	 * Sends one attribute off the UI thread; ProfileFieldUpdateRunnable shows the result.
	 */
	private void updateField(String field, String text) {
		new Thread(new PersonalUpdateRunnable(this, field, text)).start();
	}

	@Override
	public void onItemConfirmed(DialogFragment dialog, String value, int id) {
		updateField(FIELDS[id], value);
	}

	@Override
	public void onItemSelected(DialogFragment dialog, String value, int id) {
		updateField(FIELDS[id], value);
	}

	@Override
	public void onCancelled(DialogFragment dialog, int id) {
	}

	@Override
	public void onInputSubmitted(DialogFragment dialog, String input, int dialogId) {
		updateField(FIELDS[dialogId], input);
	}

	final void onUploadSuccess() {
		hideProgress(this);
		showAvatar();
		ToastUtils.showToast(this, "头像上传成功", "", 0, true);
	}

	final void onUploadFailure() {
		hideProgress(this);
		ToastUtils.showToast(this, "头像上传失败", "", 0, true);
	}
}
