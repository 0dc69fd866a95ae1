/*
 * Reports a photo upload's progress and outcome to PublicAlbumPhotoListActivity. While cancelled
 * is false, each ending event hides the progress view and clears the activity's uploadTask and
 * uploadCallback. finishLoading(true) runs whether or not cancelled is set.
 */
package com.obvetix.ilove.activity;

import android.util.Log;
import android.view.View;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.TaskCallback;

class UploadProgressCallback implements TaskCallback {
	final PublicAlbumPhotoListActivity activity;
	public boolean cancelled;
	UploadProgressCallback(PublicAlbumPhotoListActivity a){
		this.activity = a;
		this.cancelled = false;
	}
	@Override
	public void onCancel() {
		Log.d(PublicAlbumPhotoListActivity.TAG, "Upload cancelled");
		if (! cancelled){
			activity.uploadProgressView.setVisibility(View.GONE);
			activity.uploadTask = null;
			activity.uploadCallback = null;
		}
		activity.finishLoading(true);
	}
	
	@Override
	public void onProgress(Integer progress) {
		if (! cancelled){
			// The integer is shown as a percentage, so 42 becomes "42%". Once cancelled is set,
			// updates stop changing the text.
			activity.uploadProgressText.setText(progress + "%");
		}
	}
	
	@Override
	public void onSuccess(String respJson) {
		Log.d(PublicAlbumPhotoListActivity.TAG, "Upload finished");
		
		if (! cancelled){
			activity.uploadProgressView.setVisibility(View.GONE);
			activity.uploadTask = null;
			activity.uploadCallback = null;
		}
		activity.finishLoading(true);
	}
	
	@Override
	public void onError(String respJson) {
		Log.d(PublicAlbumPhotoListActivity.TAG, "Upload error " + respJson);
		
		if (! cancelled){
			activity.uploadProgressView.setVisibility(View.GONE);
			activity.uploadTask = null;
			activity.uploadCallback = null;
		}
		activity.finishLoading(true);
		
		// Only the error path shows the upload-failed toast, and it does so whatever the cancelled
		// flag says.
		ToastUtils.showResourceToast(activity, R.string.pic_upload_failed, 
				-1, 0, true);
	}
}
