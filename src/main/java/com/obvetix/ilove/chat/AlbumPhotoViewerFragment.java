/*
 * Shows one album photo in a zoomable image view. newInstance stores the photo and a self flag in
 * the fragment arguments. onCreateView reads them back, inflates the layout, wires a ZoomAttacher
 * whose tap listener is built on this fragment, and starts loadInfo. loadInfo and loadOriginal
 * each hand this fragment to a background task on AsyncTask's shared thread pool, so two loads can
 * run at the same time. onDestroyView releases the zoom helper and leaves it and imageView null
 * until the next onCreateView.
 */
package com.obvetix.ilove.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.view.bigimage.ZoomAttacher;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.model.AlbumPhoto;

public class AlbumPhotoViewerFragment extends Fragment {
	private static final String TAG = ILove.TAG + AlbumPhotoViewerFragment.class.getSimpleName();

	com.android.volley.toolbox.ImageLoader imageLoader;
	ImageView imageView;
	ZoomAttacher zoomHelper;

	boolean isLoading = false;

	int screenWidth;
	int screenHeight;
	private boolean isSelf;

	AlbumPhoto photo;

	/**
	 * Values travel in the argument Bundle, which the framework restores when it re-creates the
	 * fragment; these keys must match the ones read in onCreateView.
	 */
	public static AlbumPhotoViewerFragment newInstance(AlbumPhoto photo,
			boolean self) {
		AlbumPhotoViewerFragment frag = new AlbumPhotoViewerFragment();
		Bundle args = new Bundle();
		args.putParcelable("extra_photo", photo);
		args.putBoolean("extra_self", self);
		frag.setArguments(args);

		return frag;
	}

	final void loadOriginal() {
		ImageSizeTask task = new ImageSizeTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	public void loadInfo() {
		AvatarLoadTask task = new AvatarLoadTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// A missing flag reads as false, so the photo is then treated as not the user's own.
		this.isSelf = getArguments().getBoolean("extra_self", false);
		photo = (AlbumPhoto) getArguments().getParcelable(
				"extra_photo");

		View v = inflater.inflate(2130903136, container, false);
		this.imageView = (ImageView) v.findViewById(R.id.photo_viewer);

		imageLoader = RequestManager.getImageLoader();
		
		this.zoomHelper = new ZoomAttacher(imageView);
		this.zoomHelper.setOnViewTapListener(new TapFinishListener(this));

		loadInfo();

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		this.zoomHelper.cleanup();
		this.zoomHelper = null;

		this.imageView = null;
	}
}
