/*
 * Dialog listing strings for a single choice. newInstance packs the id, an optional title, the
 * labels and optional parallel values; onCreateDialog reads them, shows the labels in a ListView
 * and resolves the listener. A tap dismisses the dialog and reports values[position] when values
 * were given, else the label itself; a back press or outside touch reports onCancelled instead.
 */
package com.brisatix.forum.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.forum.R;

// 现在只支持一个 onItemClick Listener
public class ListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private int dialogId;
    private String title;
    private String[] items, values;

    public static ListDialogFragment newInstance(Context context, int dialogId, int dialogTitleRes, String[] items,
            String[] values) {
        ListDialogFragment result = new ListDialogFragment();
        Resources resources = context.getResources();

        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        if (dialogTitleRes > 0) {
            args.putString("dialogTitle", resources.getString(dialogTitleRes));
        }
        args.putStringArray("argDialogItems", items);
        // When given, values must be at least as long as items, since onItemClick indexes it with
        // the tapped row's position.
        if (values != null)
            args.putStringArray("argDialogValues", values);

        result.setArguments(args);
        return result;
    }

    private ListDialogListener listener;

    /**
     * Target fragment first, then the activity; null means taps and cancels go unreported.
     */
    private ListDialogListener getListener() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof ListDialogListener) {
            return (ListDialogListener) targetFragment;
        }

        Activity activity = getActivity();

        final ListDialogListener result = activity instanceof ListDialogListener ? (ListDialogListener) activity
                : null;
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for back-key and outside-touch cancels, not for the dismiss() in onItemClick, so a
        // selection does not also report a cancel.
        super.onCancel(dialog);
        if(listener != null) {
            listener.onCancelled(this, dialogId);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        dialogId = args.getInt("dialogId");
        title = args.getString("dialogTitle");
        items = args.getStringArray("argDialogItems");
        values = args.getStringArray("argDialogValues");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_dialog, null);
        builder.setView(dialogLayout);

        TextView titleView = (TextView) dialogLayout.findViewById(R.id.fragment_dialog_title);
        View titleDivider = dialogLayout.findViewById(R.id.dialog_title_divider);
        // The title and its divider are hidden or shown together.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        ListView list = (ListView) dialogLayout.findViewById(R.id.fragment_list_dialog_list);

        // Only items are displayed; values are used just for what a tap reports.
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, items);
        list.setAdapter(itemsAdapter);
        list.setOnItemClickListener(this);

        listener = getListener();

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null && values != null) {
            listener.onItemSelected(this, values[position], dialogId);
        } else if (listener != null) {
            listener.onItemSelected(this, items[position], dialogId);
        }
    }
}
