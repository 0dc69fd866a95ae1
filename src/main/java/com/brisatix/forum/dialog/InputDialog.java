/*
 * Frameless dialog fragment with a message, a text field and confirm and cancel buttons, whose
 * clicks are handled by InputConfirmListener and InputCancelListener. newInstance stores the
 * arguments, and onCreate copies them into package fields before onCreateView builds the views.
 * The two listeners read dialogTitle and getListener back from this fragment. The int dialogTitle
 * is never displayed; it only travels back to the listener so the host can tell which request
 * answered.
 */
package com.brisatix.forum.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.R;
import com.brisatix.forum.common.StringUtils2;

/*******************************************************************************
 * Input dialog
 ******************************************************************************/
public class InputDialog extends DialogFragment {
	
	/**
	 * Package-visible so the button listeners can read them; positionTitle holds the positive
	 * button text.
	 */
	int dialogTitle;
	String message;
	String positionTitle;
	String negativeTitle;
	
	/**
	 * Initialize input dialog
	 * @param dialogTitle Dialog title value, passed back to the listener
	 * @param positiveTitle Positive button title
	 */
	public static InputDialog newInstance(
						int dialogTitle,
						String message,
						String positiveTitle,
						String negativeTitle
					) {
		
		InputDialog d = new InputDialog();
        
        Bundle args = new Bundle();
        args.putInt("dialog_title", dialogTitle);
        args.putString("dialog_message", message);
        args.putString("position_title", positiveTitle);
        args.putString("negative_title", negativeTitle);
        
        d.setArguments(args);
        
        return d;
	}
	
	/**
	 * Resolved on every call, unlike in the choice and wheel dialogs, so a target set later is
	 * still found. The target fragment wins over the activity.
	 */
	final InputDialogListener2 getListener() {
		
		Fragment tf = getTargetFragment();
        if (tf != null && tf instanceof InputDialogListener2)
        	return (InputDialogListener2) tf;
        if (getActivity() instanceof InputDialogListener2)
        	return (InputDialogListener2) getActivity();
        
		return null;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getArguments();
        dialogTitle = bundle.getInt("dialog_title");
        message = bundle.getString("dialog_message");
        positionTitle = bundle.getString("position_title");
        negativeTitle = bundle.getString("negative_title");
        
        // Theme 0 keeps the default theme for the frameless style.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_input_dialog, null);
        TextView messageLabel = (TextView) v.findViewById(R.id.tv_dialog_message);
        Button confirm = (Button) v.findViewById(R.id.btn_confirm);
        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        // Captured by the confirm listener, which reads its text only at click time.
        final EditText et = (EditText) v.findViewById(R.id.et_input);
        
        // Null or empty strings leave the layout's own text in place.
        if (!StringUtils2.isEmpty(message))
        	messageLabel.setText(message);
        if (!StringUtils2.isEmpty(positionTitle))
        	confirm.setText(positionTitle);
        confirm.setOnClickListener(new InputConfirmListener(this, et));
        if (!StringUtils2.isEmpty(negativeTitle))
        	cancel.setText(negativeTitle);
        cancel.setOnClickListener(new InputCancelListener(this));
        
        return v;
    }
}
