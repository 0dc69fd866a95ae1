/*
 * Receives the GetYunbiMeiliTask result for ProfileFragment. It stores the parsed tokens in
 * fragment.profileInfo so later refreshViews calls can redraw level icons, then rebuilds
 * badgeContainer with level and tag icons. Any exception during parsing or drawing falls back to
 * tag icons only. Error, progress and cancel callbacks do nothing.
 */
package com.obvetix.ilove.chat;

import com.brisatix.forum.common.ForumUtils;
import com.obvetix.ilove.cache.GetYunbiMeiliTask;
import com.obvetix.ilove.cache.TaskCallback;

class ProfileDataCallback implements TaskCallback {
	
	final ProfileFragment fragment;
	
	ProfileDataCallback(ProfileFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String result) {
		try {
			String[] tokens = GetYunbiMeiliTask.parseYunbiMeili(result);
			fragment.profileInfo = tokens;
			fragment.badgeContainer.removeAllViews();
			// Tokens 2 to 5 feed the level icons, so the parsed array needs at least six entries;
			// a shorter one throws and lands in the catch.
			ForumUtils.addLevelIcons(fragment.getActivity(), fragment.badgeContainer
					, tokens[2], tokens[3], tokens[4], tokens[5]);
			ForumUtils.addTagIcons(fragment.getActivity(), fragment.badgeContainer, fragment.account.isVip()
					, fragment.account.getDevices());
		} catch (Exception error) {
			// Clears any icons added before the failure, so the fallback tag icons are not
			// appended after partial level icons.
			fragment.badgeContainer.removeAllViews();
			if (fragment.getActivity() != null) {
				ForumUtils.addTagIcons(fragment.getActivity(), fragment.badgeContainer
						, fragment.account.isVip(), fragment.account.getDevices());
			}
		}
	}

	@Override
	public void onError(String error) {
		
	}

	@Override
	public void onProgress(Integer progress) {
		
	}

	@Override
	public void onCancel() {
		
	}

}
