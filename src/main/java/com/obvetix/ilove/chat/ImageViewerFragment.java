/*
 * Displays one local image file full screen with pinch zoom, a tap to close and a long-press menu
 * to save it. onCreate reads the file name from the arguments and builds the ImageLoader.
 * onCreateView wraps the ImageView in a ZoomAttacher and starts loading, and onLoaded puts the
 * bitmap in place. Choosing save hands the displayed bitmap to SaveImageTask.
 */
package com.obvetix.ilove.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.dialog.ListDialogFragment;
import com.brisatix.forum.dialog.ListDialogListener;
import com.brisatix.forum.view.bigimage.ZoomAttacher;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.image.ImageCallback;
import com.obvetix.ilove.image.ImageLoader;

import java.io.File;

public class ImageViewerFragment extends Fragment implements ListDialogListener, ImageCallback {

	private static final String TAG = ILove.TAG + "MessageImageViewerFragment";

	/**
	 * Labels for the long-press dialog, read from resources in onCreate; the label at each index
	 * pairs with the action at the same index in menuActions.
	 */
	String[] menuItems;
    private String fileName;
    /**
     * Built on the first long press by ImageLongClickListener and reused for every later one.
     */
    ListDialogFragment saveDialog;
    private ImageView imageView;
    private ZoomAttacher photoView;
    private ImageLoader imageLoader;

    int menuStyle = 1;
    /**
     * Must match the "save" check in onItemSelected, or choosing the item does nothing.
     */
    String[] menuActions = { "save" };

    final void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onLoaded(Uri uri, Object object, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // The zoom attacher is updated after the bitmap is replaced, so it works with the new
        // image.
        photoView.update();
    }

    @Override
    public void onItemSelected(DialogFragment dialog, String action, int item) {
        if (action.equals("save")) {
            // Only a BitmapDrawable yields a bitmap; before loading completes, or with any other
            // drawable type, the failure toast is shown instead.
            Bitmap image = imageView.getDrawable() instanceof BitmapDrawable
                    ? ((BitmapDrawable) imageView.getDrawable()).getBitmap() : null;
            if (image != null) {
                new SaveImageTask(this).execute(image);
            } else {
                ToastUtils.showResourceToast(getActivity(), R.string.toast_save_file_fail, -1, 1, true);
            }
        }
    }

    /**
     * Needs onCreate and onCreateView to have run first, since it uses both imageLoader and
     * imageView.
     */
    public void loadImage(String fileName) {
        this.fileName = fileName;
        imageLoader.loadWithoutSize(Uri.fromFile(new File(fileName)), imageView, this);
    }

    @Override
    public void onCancelled(DialogFragment dialog, int item) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments returns null for a fragment created without arguments, and this line then
        // throws.
        fileName = arguments.getString("extra_file_name");
        menuItems = getResources().getStringArray(R.array.image_save_menu_arrays);
        // approximate square side size
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Takes the longer screen side: a 1080 by 1920 display gives 1920.
        int side = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        Activity activity = getActivity();
        imageLoader = new ImageLoader(activity, side);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_image_viewer, container, false);

        imageView = (ImageView) view.findViewById(R.id.imageView);
        photoView = new ZoomAttacher(imageView);
        imageLoader.loadWithoutSize(Uri.fromFile(new File(fileName)), imageView, this);
        photoView.setOnViewTapListener(new ImageTapListener(this));
        photoView.setOnLongClickListener(new ImageLongClickListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // photoView exists only once onCreateView has run; it is released here when the fragment
        // is destroyed.
        photoView.cleanup();
    }

}
