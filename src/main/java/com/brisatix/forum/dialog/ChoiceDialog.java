/*
 * Shows a titled single-choice list in an AlertDialog and reports the pick or a cancel to a
 * listener, tagged with a caller-chosen id. newInstance packs labels, optional parallel values, an
 * optional preselected value and a resolved title string into the arguments. onCreateDialog
 * unpacks them into package fields that ChoiceAdapter reads while drawing rows. Tapping a row
 * stores the chosen value, closes the dialog and notifies the listener, which is looked up once
 * when the dialog is built.
 */
package com.brisatix.forum.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.forum.R;

/*******************************************************************************
 * Generic list choice dialog
 ******************************************************************************/
public class ChoiceDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	
	private int dialogId;
	private String title;
	/**
	 * Package-visible so ChoiceAdapter can read them; when values is set, it is indexed in
	 * parallel with items.
	 */
	String[] items;
	String[] values;
	String defaultValue;
	
	private ChoiceAdapter adapter;
	private ChoiceDialogListener listener;
	
	/**
	 * Initialize choice dialog
	 * @param context Context
	 * @param titleId Resource id of title string
	 * @param choiceList Choice list array
	 * @param defaultValue Default selected value
	 */
	public static ChoiceDialog newInstance(								
								Context context,
								int dialogId,
								int titleId,
								String[] choiceList,
								String[] choiceValues,
								String defaultValue
					) {
		
		ChoiceDialog d = new ChoiceDialog();
        
        Resources r = context.getResources();
        
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        // Only a positive titleId is resolved; otherwise the key is absent, getString later
        // returns null and the title view is hidden.
        if (titleId > 0)
        	args.putString("dialogTitle", r.getString(titleId));
        args.putStringArray("argDialogItems", choiceList);
        if (choiceValues != null)
        	args.putStringArray("argDialogValues", choiceValues);
        if (defaultValue != null)
        	args.putString("argDefaultValue", defaultValue);
        
        d.setArguments(args);
        return d;
	}
	
	/**
	 * The target fragment takes priority over the hosting activity; null means pick and cancel
	 * events are dropped.
	 */
	private ChoiceDialogListener getListener() {
		
		Fragment tf = getTargetFragment();
        if (tf != null && tf instanceof ChoiceDialogListener)
        	return (ChoiceDialogListener) tf;
        if (getActivity() instanceof ChoiceDialogListener)
        	return (ChoiceDialogListener) getActivity();
        
		return null;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);
		// Touch-outside cancels, enabled in onCreateDialog, also land here, but reach the listener
		// only once onCreateDialog has resolved it.
		if (listener != null)
			listener.onCancelled(this, dialogId);
	}
    
    @SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	Bundle bundle = getArguments();
    	
    	// Arguments are read again on each build, so the fields are refilled when the dialog is
    	// recreated.
    	dialogId = bundle.getInt("dialogId");
    	title = bundle.getString("dialogTitle");
    	items = bundle.getStringArray("argDialogItems");
    	values = bundle.getStringArray("argDialogValues");
    	defaultValue = bundle.getString("argDefaultValue");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_choice_dialog, null);
        
        builder.setView(v);

        TextView titleView = (TextView) v.findViewById(R.id.tv_message);
        
        if (TextUtils.isEmpty(title)) {
        	
        	titleView.setVisibility(View.GONE);
        }
        else {
        	
        	titleView.setVisibility(View.VISIBLE);
        	titleView.setText(title);
        }
        
        ListView listView = (ListView) v.findViewById(R.id.lv_dialog_choices);
        adapter = new ChoiceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        listener = getListener();
        
        Dialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        
        return d;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, 
			View view, int position, long id) {

		// The value, not the label, is reported when a value array exists: position 2 with values
		// {"a","b","c"} gives "c".
		defaultValue = values != null ? values[position] : items[position];
		
		dismiss();
		
		if (listener != null)
			listener.onItemSelected(this, defaultValue, dialogId);
	}
}
