/*
 * Shows a button that opens the trade image preview screen for the jid in the fragment arguments
 * and then closes the current activity.
 */
package com.obvetix.ilove.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetix.ilove.R;

public class TradeImagePreviewFragment extends Fragment {

    private String jid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The jid is read when the view is built, so it is set before the button can be clicked.
        jid = arguments.getString("extra_jid");

        View root = inflater.inflate(R.layout.activity_trade_image_preview, container, false);
        View openPreviewButton = root.findViewById(R.id.btn_open_preview);
        openPreviewButton.setOnClickListener(new PreviewClickListener(this));

        return root;
    }

    final void openPreview() {
        TradeImagePreviewActivity.launch(getActivity(), jid);
        // Finishing here means going back from the preview does not return to this screen.
        getActivity().finish();
    }
}
