/*
 * Takes a photo for an image trade and lets the user retake or send it. On a fresh start, onCreate
 * opens the camera with a new temp file in the external cache as its output. On success the photo
 * is decoded at screen size into the preview; on cancel the activity closes. Sending opens gift
 * selection with the jid and the photo uri. onDestroy deletes the temp file unless gift selection
 * returned OK or a configuration change is under way.
 */
package com.obvetix.ilove.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.R;

import java.io.File;

public final class TradeImageCaptureFragment extends Fragment implements View.OnClickListener {

    private String jid;
    /**
     * Uri of the current temp photo file. It is kept across recreation through onSaveInstanceState
     * and set to null once gift selection accepts the photo.
     */
    private Uri imageUri;
    private ImageView previewView;

    private void showCapturedImage() {
        String realFilePath = AppHelper.getFilePathFromUri(getActivity(), imageUri);
        // Without a file path nothing can be shown, so the screen closes after the error toast.
        if (realFilePath == null) {
            ToastUtils.showResourceToast(getActivity(), R.string.error_get_image_file_path, -1, 0, true);
            getActivity().finish();
        } else {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            Bitmap bitmap = AppHelper.decodeSampledBitmap(realFilePath,
                    displayMetrics.widthPixels, displayMetrics.heightPixels);
            // If decoding fails, the preview stays empty and the screen stays open for a retake.
            if (bitmap != null) {
                previewView.setImageBitmap(bitmap);
            } else {
                ToastUtils.showResourceToast(getActivity(), R.string.error_cannot_decode_image, -1, 0, true);
            }
        }
    }

    private void launchCamera() {
        // A retake first deletes the previous photo file; the uri is cleared only when its path
        // resolves.
        if (imageUri != null) {
            String realFilePath = AppHelper.getFilePathFromUri(getActivity(), imageUri);
            if (realFilePath != null) {
                new File(realFilePath).delete();
                imageUri = null;
            }
        }

        File imageFile = AppHelper.createTempFileInExternalCache(getActivity());
        // When no temp file can be made, only a toast is shown and the camera is not opened.
        if (imageFile == null) {
            ToastUtils.showResourceToast(getActivity(), R.string.error_cannot_create_file, -1, 0, true);
        } else {
            imageUri = Uri.fromFile(imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 1 marks the camera result in onActivityResult, and 2 marks gift
            // selection.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                showCapturedImage();
            } else {
                // Leaving the camera without a photo closes the whole screen.
                getActivity().finish();
            }
        } else if (requestCode == 2) {
            // If gift selection ends without OK, the user stays here with the same photo.
            if (resultCode == Activity.RESULT_OK) {
                // Clearing the uri keeps onDestroy from deleting the photo that gift selection was
                // given.
                imageUri = null;
                getActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_retake_photo:
                launchCamera();
                break;
            case R.id.btn_send_photo:
                Intent selectGiftIntent = new Intent(getActivity(), TradeGiftSelectActivity.class);
                selectGiftIntent.putExtra("extra_jid", jid);
                selectGiftIntent.putExtra("extra_image", imageUri);
                startActivityForResult(selectGiftIntent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        jid = arguments.getString("extra_jid");

        // After recreation the saved uri is restored and the camera is not opened again.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("extra_saved_uri");
        } else {
            launchCamera();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_trade_image_capture, container, false);
        View retakeButton = root.findViewById(R.id.btn_retake_photo);
        retakeButton.setOnClickListener(this);
        View sendPhotoButton = root.findViewById(R.id.btn_send_photo);
        sendPhotoButton.setOnClickListener(this);
        previewView = (ImageView) root.findViewById(R.id.iv_preview);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On a configuration change the uri is restored in the new fragment, so the file stays.
        if (imageUri != null && !getActivity().isChangingConfigurations()) {
            String filePath = AppHelper.getFilePathFromUri(getActivity(), imageUri);
            if (filePath != null) {
                new File(filePath).delete();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageUri != null) {
            outState.putParcelable("extra_saved_uri", imageUri);
        }
    }
}
