/*
 * Receives the result of an AvailableGiftTask for GiftSendFragment. On success it parses the
 * response and hands the gifts to the fragment's gift view. The fragment is registered as the
 * selection listener, so picking a gift enables sending.
 */
package com.obvetix.ilove.activity;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.AvailableGiftTask;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.TaskCallback;

import java.util.List;

class GiftLoadCallbackImpl implements TaskCallback {
    final GiftSendFragment fragment;

    GiftLoadCallbackImpl(GiftSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        try {
            List<Gift> gifts = AvailableGiftTask.parseGifts(response);
            fragment.giftView.setGifts(gifts, fragment);
        } catch (Exception e) {
            ToastUtils.showResourceToast(fragment.getActivity(), R.string.load_available_gifts_failed, -1, 0, true);
        }
    }

    @Override
    public void onError(String error) {
        ToastUtils.showResourceToast(fragment.getActivity(), R.string.load_available_gifts_failed, -1, 0, true);
    }

    /**
     * Progress and cancel events are ignored, so the gift view stays empty until success or error.
     */
    @Override
    public void onProgress(Integer progress) {

    }

    @Override
    public void onCancel() {

    }
}
