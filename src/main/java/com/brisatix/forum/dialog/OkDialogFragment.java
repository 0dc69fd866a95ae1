/*
 * Message dialog with one button. newInstance packs the id, optional title, message, button label
 * and a cancelable flag; onCreate reads them and onCreateView fills the layout, wires
 * OkClickListener and applies the cancel behaviour. Because OkClickListener does not dismiss when
 * a callback exists, the OkListener from getCallback decides when the dialog closes.
 */
package com.brisatix.forum.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brisatix.forum.R;

public class OkDialogFragment extends DialogFragment {

    int dialogId;
    private String messageContent;
    private String okTitle;

    private String messageTitle;
    /**
     * Boxed, but onCreate sets it on every creation; the default of true applies only when the
     * argument is missing.
     */
    private Boolean cancelable;

    public static OkDialogFragment newInstance(int dialogId, String messageTitle, String messageContent, String okTitle, boolean cancelable) {
        OkDialogFragment result = new OkDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putBoolean("cancelable", cancelable);
        args.putString("message_title", messageTitle);
        args.putString("messageContent", messageContent);
        args.putString("okTitle", okTitle);

        result.setArguments(args);
        return result;
    }

    /**
     * Target fragment implementing OkListener first, then the activity, else null.
     */
    final OkListener getCallback() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof OkListener) {
            return (OkListener) targetFragment;
        }

        Activity activity = getActivity();

        return activity instanceof OkListener ? (OkListener) activity : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        dialogId = args.getInt("dialogId");
        okTitle = args.getString("okTitle");
        messageContent = args.getString("messageContent");
        messageTitle = args.getString("message_title");
        cancelable = args.getBoolean("cancelable", true);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_ok_dialog, container, true);
        TextView messageView = (TextView) dialogView.findViewById(R.id.fragment_dialog_title);
        Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
        okButton.setText(okTitle);
        messageView.setText(messageContent);
        // Any non-null title, even an empty one, reveals the title view and its divider.
        if(messageTitle != null) {
            TextView titleView = (TextView)dialogView.findViewById(R.id.ok_dialog_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(messageTitle);
            dialogView.findViewById(R.id.ok_dialog_title_divider).setVisibility(View.VISIBLE);
        }
        okButton.setOnClickListener(new OkClickListener(this));
        
        // getDialog() must be non-null here, so this fragment has to be shown as a dialog rather
        // than embedded.
        if(!cancelable) {
            // Not cancelable: neither outside touches nor the back key close it, leaving only the
            // button path.
            getDialog().setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }

        return dialogView;
    }
}
