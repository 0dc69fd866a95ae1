/*
 * Frameless dialog that shows a profile: three text lines, an avatar and one action button that
 * closes it. newInstance packs six strings into the arguments, onCreate copies them into fields,
 * and onCreateView fills the views, keeping the layout's text for empty strings. When both email
 * and sex are given, an AvatarLoader is asked for the picture with this fragment as callback, and
 * onLoaded puts the bitmap into the view it is handed.
 */
package com.brisatix.forum.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.forum.R;
import com.obvetix.ilove.image.AvatarCallback;
import com.obvetix.ilove.image.AvatarLoader;

/*******************************************************************************
 * Dialog for showing profile
 ******************************************************************************/
public class ProfileDialog extends DialogFragment
	implements View.OnClickListener, AvatarCallback {

	private String email;
	private String sex;
	private String headText;
	private String messageText;
	private String footText;
	private String buttonText;
	private TextView headView;
	private TextView messageView;
	private TextView footView;
	private ImageView avatarView;
	private Button actionButton;
	
	/**
	 * Created only when both email and sex are non-empty; otherwise it stays null.
	 */
	AvatarLoader imageLoader;
	
	public static ProfileDialog newInstance(
			String email, String sex,
			String head, String message, String foot,
			String actionText) {
		
		ProfileDialog d = new ProfileDialog();
		Bundle args = new Bundle();
		args.putString("email", email);
		args.putString("sex", sex);
		args.putString("head", head);
		args.putString("message", message);
		args.putString("foot", foot);
		args.putString("button_title", actionText);
		d.setArguments(args);
		return d;
		
	}
	
	@Override
	public void onLoaded(String email, Object viewRef, Bitmap avatar) {
		
		// viewRef must be an ImageView; here it is avatarView, passed to display below.
		ImageView target = (ImageView) viewRef;
		target.setImageBitmap(avatar);
	}
	
	@Override
	public void onClick(View v) {

		// Only the action button is handled; it just dismisses, and no listener is notified.
		switch (v.getId()) {
		
		case R.id.btn_profile_action:
			dismiss();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		
		email = bundle.getString("email");
		sex = bundle.getString("sex");
		headText = bundle.getString("head");
		messageText = bundle.getString("message");
		footText = bundle.getString("foot");
		buttonText = bundle.getString("button_title");
		
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_profile_dialog, container, true);
        
		headView = (TextView) v.findViewById(R.id.tv_profile_label);
		messageView = (TextView) v.findViewById(R.id.tv_message);
		footView = (TextView) v.findViewById(R.id.tv_profile_label2);
		avatarView = (ImageView) v.findViewById(R.id.iv_profile_avatar);
		actionButton = (Button) v.findViewById(R.id.btn_profile_action);
		
		if (!TextUtils.isEmpty(headText))
			headView.setText(headText);
		if (!TextUtils.isEmpty(messageText))
			messageView.setText(messageText);
		if (!TextUtils.isEmpty(footText))
			footView.setText(footText);
		if (!TextUtils.isEmpty(buttonText))
			actionButton.setText(buttonText);
		
		// Both values are needed to request an avatar; without them avatarView is left as
		// inflated.
		if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(sex)) {
			imageLoader = new AvatarLoader(getActivity());
			imageLoader.display(email, sex, avatarView, this);
		}
		
		// For a shown dialog, onCreateDialog has already run, so getDialog is available here.
		// Touching outside or cancelling closes the dialog without any callback.
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setCancelable(true);
		
		actionButton.setOnClickListener(this);
		
		return v;
	}
}
