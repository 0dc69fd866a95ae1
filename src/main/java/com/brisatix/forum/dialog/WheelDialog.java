/*
 * Shows a scrolling wheel of labels in an AlertDialog with a confirm button and reports the
 * confirmed entry to a WheelDialogListener. newInstance packs the id, title, labels, optional
 * parallel values and a start index into the arguments. onCreateDialog restores them into fields,
 * sets up the wheel and resolves the listener. WheelSelectionListener keeps selectedIndex current
 * as the wheel turns, and WheelConfirmListener reads it, together with values or items and the
 * listener, when confirm is pressed. Touching outside closes the dialog with no callback.
 */
package com.brisatix.forum.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisatix.forum.R;
import com.obvetix.ilove.view.WheelView;

import java.util.Arrays;

/*******************************************************************************
 * Wheel selection dialog
 ******************************************************************************/
public class WheelDialog extends DialogFragment {

	/**
	 * dialogId, items, values, selectedIndex and listener are package-private because the wheel and
	 * confirm listeners read or write them.
	 */
	int dialogId;
	private String title;
	String[] items;
	String[] values;
	int selectedIndex;

	WheelDialogListener listener;
	
	/**
	 * Initialize wheel dialog
	 * @param context Context
	 * @param defaultIndex Default selected index
	 */
	public static WheelDialog newInstance(								
									Context context,
									int dialogId,
									int titleId,
									String[] choiceList,
									String[] choiceValues,
									int defaultIndex
						) {
		
		WheelDialog d = new WheelDialog();
        
        Resources r = context.getResources();
        
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        if (titleId > 0)
        	args.putString("dialogTitle", r.getString(titleId));
        args.putStringArray("argDialogItems", choiceList);
        if (choiceValues != null)
        	args.putStringArray("argDialogValues", choiceValues);
        // A negative index is not stored; getInt then returns 0, so the wheel starts at the first
        // entry.
        if (defaultIndex >= 0)
        	args.putInt("argDefaultValue", defaultIndex);
        
        d.setArguments(args);
        return d;
	}
	
	/**
	 * Target fragment first, then the activity; null means confirmations go unreported.
	 */
	private WheelDialogListener getListener() {
		
		Fragment tf = getTargetFragment();
        if (tf != null && tf instanceof WheelDialogListener)
        	return (WheelDialogListener) tf;
        if (getActivity() instanceof WheelDialogListener)
        	return (WheelDialogListener) getActivity();
        
		return null;
	}
	
	@SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	Bundle bundle = getArguments();
    	
    	dialogId = bundle.getInt("dialogId");
    	title = bundle.getString("dialogTitle");
    	items = bundle.getStringArray("argDialogItems");
    	values = bundle.getStringArray("argDialogValues");
    	selectedIndex = bundle.getInt("argDefaultValue");

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_wheel_dialog, null);
        
        WheelView wheel = (WheelView) v.findViewById(R.id.wv_dialog_option);
        // Must stay in step with the minus one in WheelSelectionListener, or the confirmed entry
        // lands one row off.
        wheel.setOffset(1);
        wheel.setItems(Arrays.asList(items));
        // selectedIndex already holds this start index, so confirming without turning the wheel
        // reports that entry.
        wheel.setSeletion(selectedIndex);
        wheel.setOnWheelViewListener(new WheelSelectionListener(this));
      
        TextView titleView = (TextView) v.findViewById(R.id.tv_message);
        
        if (TextUtils.isEmpty(title)) {
        	
        	titleView.setVisibility(View.GONE);
        }
        else {
        	
        	titleView.setVisibility(View.VISIBLE);
        	titleView.setText(title);
        }
        
        // Attach listener
        listener = getListener();
        
        // The confirm button is the only path that reports a choice.
        Button confirm = (Button) v.findViewById(R.id.btn_wheel_confirm);
        confirm.setOnClickListener(new WheelConfirmListener(this));
        
        b.setView(v);
        
        Dialog d = b.create();
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    
}
