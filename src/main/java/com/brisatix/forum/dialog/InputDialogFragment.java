/*
 * Single-field text input dialog. newInstance packs an id plus an optional title and starting
 * text; onCreateDialog reads them, builds an AlertDialog around a custom layout and resolves the
 * listener once. dialogId, input and listener are package fields so InputSubmitListener can read
 * them when the submit button is pressed.
 */
package com.brisatix.forum.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.R;

public class InputDialogFragment extends DialogFragment {

    int dialogId;
    private String dialogTitle;
    private String initialValue;
    
    public static InputDialogFragment newInstance(Context context, int dialogId, int dialogTitleRes, String initialValue) {
        InputDialogFragment result = new InputDialogFragment();
        
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        // A title resource id of 0 or less means no title, and the title view is then hidden.
        if(dialogTitleRes > 0)
            args.putString("dialogTitle", context.getResources().getString(dialogTitleRes));
        if(initialValue != null)
            args.putString("argAttrValue", initialValue);
        
        result.setArguments(args);
        return result;
    }

    EditText input;

    InputDialogListener listener;

    /**
     * A target fragment implementing InputDialogListener is preferred over the hosting activity;
     * with neither, submit only closes the dialog.
     */
    private InputDialogListener getListener() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof InputDialogListener) {
            return (InputDialogListener) targetFragment;
        }
        
        Activity activity = getActivity();

        final InputDialogListener result = activity instanceof InputDialogListener ? (InputDialogListener) activity
                : null;
        return result;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        dialogId = args.getInt("dialogId");
        dialogTitle = args.getString("dialogTitle");
        initialValue = args.getString("argAttrValue");
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null parent works because the AlertDialog supplies its own container, hence the lint
        // suppression.
        View inputLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_input_dialog, null);
        input = (EditText) inputLayout.findViewById(R.id.fragment_input_dialog_input);
        if (initialValue != null) {
            input.setText(initialValue);
            // Puts the cursor after the starting text, e.g. at 5 for "hello".
            input.setSelection(initialValue.length());
        }

        listener = getListener();

        Button submitButton = (Button) inputLayout.findViewById(R.id.fragment_dialog_submit_button);
        submitButton.setOnClickListener(new InputSubmitListener(this));

        TextView titleView = (TextView) inputLayout.findViewById(R.id.fragment_dialog_title);
        if (TextUtils.isEmpty(dialogTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dialogTitle);
        }

        builder.setView(inputLayout);
        AlertDialog dialog = builder.create();
        // Touching outside closes the dialog without notifying the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
