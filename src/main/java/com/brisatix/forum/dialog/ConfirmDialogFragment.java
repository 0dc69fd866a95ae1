/*
 * Yes/no confirmation dialog. Both factories pack an int and three strings into the arguments;
 * onCreate reads them back and onCreateView fills the layout and wires PositiveClickListener and
 * NegativeClickListener, which dismiss the dialog and call the ConfirmDialogListener that
 * getListener finds. The int stored under "dialog_title" is not set on any view here; it is handed
 * back to the listener as dialogType.
 */
package com.brisatix.forum.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brisatix.forum.R;
import com.brisatix.forum.common.StringUtils2;

public class ConfirmDialogFragment extends DialogFragment {
    
    public static ConfirmDialogFragment newInstance(int dialogTitle, String message, String positiveTitle, String negativeTitle) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_title", dialogTitle);
        args.putString("dialog_message", message);
        args.putString("position_title", positiveTitle);
        args.putString("negative_title", negativeTitle);
        f.setArguments(args);
        return f;
    }
    
    /**
     * Resolves the three string resources at once with the given context, so the arguments hold
     * text rather than ids; the title int is stored unresolved.
     */
    public static ConfirmDialogFragment newInstanceFromResources(Context context, int dialog_title, int dialog_message_res, int positive_res, int negative_res) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        Resources r = context.getResources();
        Bundle args = new Bundle();
        args.putInt("dialog_title", dialog_title);
        args.putString("dialog_message", r.getString(dialog_message_res));
        args.putString("position_title", r.getString(positive_res));
        args.putString("negative_title", r.getString(negative_res));
        f.setArguments(args);
        return f;
    }
    
    int dialogTitle;
    String message;
    String positiveTitle, negativeTitle;
    
    /**
     * Looked up on every call: a target fragment implementing ConfirmDialogListener wins, then the
     * hosting activity, otherwise null and the click only dismisses.
     */
    final ConfirmDialogListener getListener() {
        Fragment targetFragment = getTargetFragment();
        if(targetFragment != null && targetFragment instanceof ConfirmDialogListener) {
            return (ConfirmDialogListener) targetFragment;
        }

        Activity activity = getActivity();

        final ConfirmDialogListener listener = activity instanceof ConfirmDialogListener ?
                (ConfirmDialogListener) activity : null;
        return listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must come from one of the factories; without them getArguments returns null
        // and this line throws.
        Bundle args = getArguments();
        dialogTitle = args.getInt("dialog_title");
        message = args.getString("dialog_message");
        positiveTitle = args.getString("position_title");
        negativeTitle = args.getString("negative_title");
        
        // STYLE_NO_FRAME leaves all framing to the inflated layout.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_confirm_dialog, container, false);

        TextView messageView = (TextView) dialogView.findViewById(R.id.fragment_dialog_message);
        Button yesTextView = (Button) dialogView.findViewById(R.id.yes_button);
        Button noTextView = (Button) dialogView.findViewById(R.id.no_button);
        // Strings that StringUtils2.isEmpty reports as empty keep the text already in the layout.
        if (!StringUtils2.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!StringUtils2.isEmpty(positiveTitle)) {
            yesTextView.setText(positiveTitle);
        }
        yesTextView.setOnClickListener(new PositiveClickListener(this));
        if (!StringUtils2.isEmpty(negativeTitle)) {
            noTextView.setText(negativeTitle);
        }
        noTextView.setOnClickListener(new NegativeClickListener(this));

        return dialogView;
    }
}
