package com.obvetix.ilove.background;

/**
 * The notification switches that ForumManager loads and saves.
 */
public class NotificationSettings {
	private boolean hideContent;
	private boolean lightsNotify;
	private boolean notifyEnabled;
	private boolean privateNotify;
	private boolean replyNotify;
	private boolean soundEnabled;
	private boolean soundNotify;
	private boolean unreadNotify;
	private boolean vibrateNotify;
	private boolean visibleNotify;

	public boolean getHideContent() {
		return hideContent;
	}

	public void setHideContent(boolean hideContent) {
		this.hideContent = hideContent;
	}

	public boolean getLightsNotify() {
		return lightsNotify;
	}

	public void setLightsNotify(boolean lightsNotify) {
		this.lightsNotify = lightsNotify;
	}

	public boolean getNotifyEnabled() {
		return notifyEnabled;
	}

	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}

	public boolean getPrivateNotify() {
		return privateNotify;
	}

	public void setPrivateNotify(boolean privateNotify) {
		this.privateNotify = privateNotify;
	}

	public boolean getReplyNotify() {
		return replyNotify;
	}

	public void setReplyNotify(boolean replyNotify) {
		this.replyNotify = replyNotify;
	}

	public boolean getSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean getSoundNotify() {
		return soundNotify;
	}

	public void setSoundNotify(boolean soundNotify) {
		this.soundNotify = soundNotify;
	}

	public boolean getUnreadNotify() {
		return unreadNotify;
	}

	public void setUnreadNotify(boolean unreadNotify) {
		this.unreadNotify = unreadNotify;
	}

	public boolean getVibrateNotify() {
		return vibrateNotify;
	}

	public void setVibrateNotify(boolean vibrateNotify) {
		this.vibrateNotify = vibrateNotify;
	}

	public boolean getVisibleNotify() {
		return visibleNotify;
	}

	public void setVisibleNotify(boolean visibleNotify) {
		this.visibleNotify = visibleNotify;
	}
}
