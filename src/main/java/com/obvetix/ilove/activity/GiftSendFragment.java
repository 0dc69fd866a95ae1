/*
 * Lets the user attach a gift to an image before sending it to a contact. onCreate reads the
 * contact id and image Uri from the fragment arguments. onCreateView wires the checkbox and send
 * button, fills the gift view from the cache or starts a fresh load, and decodes a preview.
 * Selecting a gift toggles the send button. A click sends a trade image message with the chosen
 * gift and checkbox state, then returns RESULT_OK and finishes the host activity.
 */
package com.obvetix.ilove.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.brisatix.forum.activity.TopicsDetailActivity;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.cache.AvailableGiftTask;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.view.AvailableGiftView;
import com.obvetix.ilove.view.GiftSelectListener;

import java.io.File;
import java.util.List;

/**
 * 礼物发送界面
 */
public class GiftSendFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GiftSelectListener {

    /**
     * Package-private so that GiftLoadCallbackImpl can fill it after an asynchronous load.
     */
    AvailableGiftView giftView;
    private Button sendButton;
    private ImageView imageView;

    private Uri imageUri;
    private String jid;
    /**
     * Mirrors the "electricity" checkbox. It is passed to sendTradeImageMessage as the last
     * argument.
     */
    private boolean checked;

    /**
     * Resolves the Uri to a file path and decodes a bitmap sampled to the screen's pixel size,
     * which keeps a large photo from being loaded at full resolution. A missing path and a failed
     * decode each get their own toast.
     */
    private void loadImagePreview() {
        String path = AppHelper.getFilePathFromUri(getActivity(), imageUri);
        if (path == null) {
            ToastUtils.showResourceToast(getActivity(), R.string.incorrect_image_file, -1, 0, true);
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Bitmap bitmap = AppHelper.decodeSampledBitmap(path, metrics.widthPixels, metrics.heightPixels);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                ToastUtils.showResourceToast(getActivity(), R.string.create_image_preview_failed, -1, 0, true);
            }
        }
    }

    private void sendImage(String jid, Uri imageUri, Gift gift, boolean electricity) {
        String path = AppHelper.getFilePathFromUri(getActivity(), imageUri);
        // An unresolvable Uri returns before anything is sent, so the activity stays open and the
        // user can try again.
        if (path == null) {
            ToastUtils.showResourceToast(getActivity(), R.string.incorrect_image_file, -1, 0, true);
            return;
        }
        File message = new File(path);
        MessageManager manager = MessageManager.getInstance(getActivity().getApplication());
        manager.sendTradeImageMessage(Account.getInstance(getActivity().getApplication()), jid, message, gift, electricity);
        // The result is set before finish so that the caller receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onGiftSelected(Gift gift) {
        // A null gift means the selection was cleared, so sending is disabled until a gift is
        // chosen again.
        if (gift != null) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        checked = b;
    }

    @Override
    public void onClick(View view) {
        Gift gift = giftView.getSelectGift();
        sendImage(jid, imageUri, gift, checked);
        imageUri = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments under the keys "extra_jid" and "extra_image". They must be set by
        // whoever creates the fragment, because onCreateView and onClick read these fields.
        jid = getArguments().getString("extra_jid");
        imageUri = getArguments().getParcelable("extra_image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_gift_select, container, false);
        CheckBox checkBox = (CheckBox)rootView.findViewById(R.id.electricity);
        checkBox.setOnCheckedChangeListener(this);
        // setChecked fires onCheckedChanged only when the state actually changes, so the explicit
        // assignment below keeps checked true even if the layout already starts checked.
        checkBox.setChecked(true);
        checked = true;
        sendButton = (Button)rootView.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        imageView = (ImageView)rootView.findViewById(R.id.imagePreview);
        giftView = (AvailableGiftView)rootView.findViewById(R.id.giftView);
        List<Gift> gifts = AvailableGiftTask.loadCachedGifts();
        // A fresh load runs when nothing is cached or when TopicsDetailActivity.giftsStale is
        // set. Otherwise the cached list is shown at once.
        if (gifts == null || TopicsDetailActivity.giftsStale) {
            AvailableGiftTask task = new AvailableGiftTask(new GiftLoadCallbackImpl(this), true);
            // THREAD_POOL_EXECUTOR lets the load run in parallel rather than queue behind other
            // AsyncTasks on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            giftView.setGifts(gifts, this);
        }

        // The preview is decoded synchronously on the UI thread after the views are bound, using
        // the Uri read in onCreate.
        loadImagePreview();

        return rootView;
    }
}
