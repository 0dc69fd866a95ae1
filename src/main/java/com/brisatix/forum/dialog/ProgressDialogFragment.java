/*
 * Frameless loading dialog showing one message, with a cancel button that is visible only when a
 * ProgressCancelListener was set. A cancel, from the button or from the dialog itself, runs
 * notifyCancel, which tells the hosting activity if it implements ProgressCancelListener and then
 * the set listener.
 */
package com.brisatix.forum.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brisatix.forum.R;
import com.brisatix.forum.common.StringUtils2;

public class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {
    String message;

    public static ProgressDialogFragment newInstance(String title) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", null);
        // A null title falls back to a fixed default message; the "title" entry is always null and
        // is not read here.
        if(title == null)
            args.putString("message", "努力加载中...");
        else
            args.putString("message", title);
        f.setArguments(args);
        return f;
    }

    private ProgressCancelListener listener;

    private void notifyCancel() {
        if(getActivity() != null && getActivity() instanceof ProgressCancelListener) {
            // Skips the activity when it is also the set listener, so each receiver is notified
            // once; e.g. an activity set as listener gets one call, while a separate listener is
            // called after the activity.
            if(getActivity() != listener)
                ((ProgressCancelListener)getActivity()).onProgressCancelled(this);
        }
        if(listener != null)
            listener.onProgressCancelled(this);
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        notifyCancel();
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        message = args.getString("message");
        // STYLE_NO_FRAME leaves all framing to the inflated layout.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_loading_dialog, container, false);

        TextView messageView = (TextView) dialogView.findViewById(R.id.fragment_dialog_message);
        Button cancelTextView = (Button) dialogView.findViewById(R.id.no_button);
        cancelTextView.setOnClickListener(this);

        // setListener must be called before the view is built for the cancel button to appear.
        if(listener != null)
            cancelTextView.setVisibility(View.VISIBLE);
        else 
            cancelTextView.setVisibility(View.GONE);
        
        if(!StringUtils2.isEmpty(message)) {
            messageView.setText(message);
        }

        return dialogView;
    }

    public void setListener(ProgressCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The cancel button goes through onCancel, so the button and the back key notify the same
        // listeners; it then closes the dialog.
        onCancel(this.getDialog());
        dismiss();
    }
}
