/*
 * Shows notification settings as rows of on/off icons. Tapping a row flips one flag on the
 * NotificationSettings object held in the settings field, redraws that row's icon, saves through
 * ForumManager.saveNotificationSettings and shows a "settings saved" toast. onCreate makes the
 * activity the click listener for every row, and onClick routes each tap by view id to one toggle
 * method. updateSwitchImages has to run before any toggle, because it is what loads the settings
 * field. The master flag gates the first three sub-rows: while it is off, their icons show a
 * disabled image and their toggles do nothing, but the other four rows still toggle.
 */
package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.background.NotificationSettings;

public class NofitySettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Assigned in updateSwitchImages. The toggles change flags on this object and then call
	 * saveNotificationSettings() with no argument, so an edit is saved only if this is the object
	 * the manager saves.
	 */
	private NotificationSettings settings;
	
	/**
	 * Uses the on_new/off_new images. The three rows it gates use on/off instead, or off_old while
	 * the master flag is off.
	 */
	private ImageView masterSwitchIcon;
	
	private ImageView lightIcon;
	
	private ImageView vibrateIcon;
	
	private ImageView soundIcon;
	
	private ImageView messageIcon;
	
	private ImageView friendIcon;
	
	private ImageView privacyIcon;
	
	private ImageView quietIcon;
	
	/**
	 * The eight rows below are the click targets. onClick tells them apart by view id, so each row
	 * must keep the id it is looked up by in onCreate.
	 */
	private RelativeLayout masterSwitchRow;
	
	private RelativeLayout soundRow;
	
	private RelativeLayout vibrateRow;
	
	private RelativeLayout lightRow;
	
	private RelativeLayout messageRow;
	
	private RelativeLayout friendRow;
	
	private RelativeLayout privacyRow;
	
	private RelativeLayout quietRow;

	/**
	 * Starts this screen with a plain explicit intent that carries no extras.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, NofitySettingActivity.class));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_settings);

		// Every view is looked up before any listener is attached or any icon is drawn, since
		// updateSwitchImages writes to every icon field.
		masterSwitchRow			= (RelativeLayout) findViewById(R.id.notify_switch);
		soundRow				= (RelativeLayout) findViewById(R.id.notify_sound_layout);
		vibrateRow				= (RelativeLayout) findViewById(R.id.notify_vibrate_layout);
		lightRow				= (RelativeLayout) findViewById(R.id.notify_light_layout);
		messageRow				= (RelativeLayout) findViewById(R.id.notify_message_layout);
		friendRow				= (RelativeLayout) findViewById(R.id.notify_friends_layout);
		privacyRow				= (RelativeLayout) findViewById(R.id.notify_privacy_layout);
		quietRow				= (RelativeLayout) findViewById(R.id.notify_quiet_layout);

		masterSwitchIcon 		= (ImageView) findViewById(R.id.notify_switch_icon);
		soundIcon				= (ImageView) findViewById(R.id.notify_sound_icon);
		vibrateIcon				= (ImageView) findViewById(R.id.notify_vibrate_icon);
		lightIcon				= (ImageView) findViewById(R.id.notify_light_icon);
		messageIcon				= (ImageView) findViewById(R.id.notify_message_icon);
		friendIcon				= (ImageView) findViewById(R.id.notify_friends_icon);
		privacyIcon				= (ImageView) findViewById(R.id.notify_privacy_icon);
		quietIcon				= (ImageView) findViewById(R.id.notify_quiet_icon);
		
		masterSwitchRow.setOnClickListener(this);
		soundRow.setOnClickListener(this);
		vibrateRow.setOnClickListener(this);
		lightRow.setOnClickListener(this);
		messageRow.setOnClickListener(this);
		friendRow.setOnClickListener(this);
		privacyRow.setOnClickListener(this);
		quietRow.setOnClickListener(this);
		
		// Must run before a click can reach a toggle, because it fills the settings field that the
		// toggle methods read.
		updateSwitchImages();
	}
	
	private void updateSwitchImages(){
		settings = ForumManager.getInstance(getApplication()).getNotificationSettings();
		
		// With the master flag on, the sound, vibrate and light icons show on or off from the
		// reply, unread and private flags. With it off, all three show off_old whatever their
		// flags are, and the stored flags themselves are left unchanged.
		if(settings.getNotifyEnabled()){
			masterSwitchIcon.setImageResource(R.drawable.on_new);
			soundIcon.setImageResource(settings.getReplyNotify() ? R.drawable.on : R.drawable.off);
			vibrateIcon.setImageResource(settings.getUnreadNotify() ? R.drawable.on : R.drawable.off);
			lightIcon.setImageResource(settings.getPrivateNotify() ? R.drawable.on : R.drawable.off);
		}else{
			masterSwitchIcon.setImageResource(R.drawable.off_new);
			soundIcon.setImageResource(R.drawable.off_old);
			vibrateIcon.setImageResource(R.drawable.off_old);
			lightIcon.setImageResource(R.drawable.off_old);
		}
		
		if(settings.getSoundEnabled()){
			messageIcon.setImageResource(R.drawable.on_new);
		}else{
			messageIcon.setImageResource(R.drawable.off_new);
		}
		messageIcon.setImageResource(settings.getSoundEnabled() ? R.drawable.on_new : R.drawable.off_new);
		// The friend, privacy and quiet icons are set whatever the master flag is, from the
		// vibrate-notify, sound-notify and hide-content flags.
		friendIcon.setImageResource(settings.getVibrateNotify() ? R.drawable.on_new : R.drawable.off_new);
		privacyIcon.setImageResource(settings.getSoundNotify() ? R.drawable.on_new : R.drawable.off_new);
		quietIcon.setImageResource(settings.getHideContent() ? R.drawable.on_new : R.drawable.off_new);
	}
	
	/**
	 * Flips the master flag and redraws the three gated icons from the new value. For example,
	 * turning the master flag off while reply is on changes the sound icon from on to off_old, and
	 * reply stays true. Unlike the gated toggles, this always saves and shows the toast.
	 */
	private void toggleMaster(){
		ForumManager manager = ForumManager.getInstance(getApplication());
		
		settings.setNotifyEnabled(!settings.getNotifyEnabled());
		
		if(!settings.getNotifyEnabled()){
			soundIcon.setImageResource(R.drawable.off_old);
			vibrateIcon.setImageResource(R.drawable.off_old);
			lightIcon.setImageResource(R.drawable.off_old);
		}else{
			soundIcon.setImageResource(settings.getReplyNotify() ? R.drawable.on : R.drawable.off);
			vibrateIcon.setImageResource(settings.getUnreadNotify() ? R.drawable.on : R.drawable.off);
			lightIcon.setImageResource(settings.getPrivateNotify() ? R.drawable.on : R.drawable.off);
		}
		
		masterSwitchIcon.setImageResource(settings.getNotifyEnabled() ? R.drawable.on_new : R.drawable.off_new);
		manager.saveNotificationSettings();
		
		ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
	} 
	
	/**
	 * The sound row flips the reply-notify flag. While the master flag is off, the tap is ignored:
	 * nothing changes, nothing is saved and no toast appears.
	 */
	private void toggleSound(){
		if(settings.getNotifyEnabled()){
			ForumManager manager = ForumManager.getInstance(getApplication());
			settings.setReplyNotify(!settings.getReplyNotify());
			soundIcon.setImageResource(settings.getReplyNotify() ? R.drawable.on : R.drawable.off);
			manager.saveNotificationSettings();
			
			ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
		}
	}
	
	/**
	 * The vibrate row flips the unread-notify flag, under the same master-flag gate as
	 * toggleSound.
	 */
	private void toggleVibrate(){
		if(settings.getNotifyEnabled()){
			ForumManager manager = ForumManager.getInstance(getApplication());
			settings.setUnreadNotify(!settings.getUnreadNotify());
			vibrateIcon.setImageResource(settings.getUnreadNotify() ? R.drawable.on : R.drawable.off);
			manager.saveNotificationSettings();
			
			ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
		}
	}
	
	/**
	 * The light row flips the private-notify flag, again only while the master flag is on.
	 */
	private void toggleLight(){
		if(settings.getNotifyEnabled()){
			ForumManager manager = ForumManager.getInstance(getApplication());
			settings.setPrivateNotify(!settings.getPrivateNotify());
			lightIcon.setImageResource(settings.getPrivateNotify() ? R.drawable.on : R.drawable.off);
			manager.saveNotificationSettings();
			
			ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
		}
	}
	
	/**
	 * The message row flips the sound-enabled flag with no master check, so it still works while
	 * notifications are off.
	 */
	private void toggleMessage(){
		ForumManager manager = ForumManager.getInstance(getApplication());
		
		settings.setSoundEnabled(!settings.getSoundEnabled());
		if(settings.getSoundEnabled()){
			messageIcon.setImageResource(R.drawable.on_new);
		}else{
			messageIcon.setImageResource(R.drawable.off_new);
		}
		
		manager.saveNotificationSettings();
		
		ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
	}
	
	/**
	 * The privacy row flips the sound-notify flag. Like toggleMessage, it is not gated by the
	 * master flag.
	 */
	private void togglePrivacy(){
		ForumManager manager = ForumManager.getInstance(getApplication());
		
		settings.setSoundNotify(!settings.getSoundNotify());
		if(settings.getSoundNotify()){
			privacyIcon.setImageResource(R.drawable.on_new);
		}else{
			privacyIcon.setImageResource(R.drawable.off_new);
		}
		
		manager.saveNotificationSettings();
		
		ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
	}
	
	/**
	 * The friend row flips the vibrate-notify flag and is not gated by the master flag.
	 */
	private void toggleFriend(){
		ForumManager manager = ForumManager.getInstance(getApplication());
		
		settings.setVibrateNotify(!settings.getVibrateNotify());
		if(settings.getVibrateNotify()){
			friendIcon.setImageResource(R.drawable.on_new);
		}else{
			friendIcon.setImageResource(R.drawable.off_new);
		}
		
		manager.saveNotificationSettings();
		
		ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
	}
	
	/**
	 * The quiet row flips the hide-content flag and is not gated by the master flag.
	 */
	private void toggleQuiet(){
		ForumManager manager = ForumManager.getInstance(getApplication());
		
		settings.setHideContent(!settings.getHideContent());
		if(settings.getHideContent()){
			quietIcon.setImageResource(R.drawable.on_new);
		}else{
			quietIcon.setImageResource(R.drawable.off_new);
		}
		
		manager.saveNotificationSettings();
		
		ToastUtils.showResourceToast(this, R.string.settings_saved, -1, 0, true);
	}

	@Override
	public void onClick(View v) {
		// Each case maps a row's id to its toggle method. A view with any other id falls through
		// and nothing happens.
		switch(v.getId()){
		case R.id.notify_switch:
			toggleMaster();
			break;
		case R.id.notify_sound_layout:
			toggleSound();
			break;
		case R.id.notify_vibrate_layout:
			toggleVibrate();
			break;
		case R.id.notify_light_layout:
			toggleLight();
			break;
		case R.id.notify_message_layout:
			toggleMessage();
			break;
		case R.id.notify_friends_layout:
			toggleFriend();
			break;
		case R.id.notify_privacy_layout:
			togglePrivacy();
			break;
		case R.id.notify_quiet_layout:
			toggleQuiet();
			break;
		}
	}
}
