/*
 * Grid adapter for picking up to five profile tags. It draws each tag as a cell, highlights the
 * chosen ones and toggles a tag on click. The starting choice comes from the activity intent's
 * "label" extra, split on semicolons, and getSelectedLabels returns the choice in that same
 * format.
 */
package com.brisatix.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisatix.forum.common.ToastUtils;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

class PersonMarkAdapter extends BaseAdapter
        implements View.OnClickListener {

    final PersonMarkActivity activity;
    String[] labels;
    LayoutInflater inflater;
    /**
     * A TreeSet collapses duplicates and keeps the joined result sorted rather than in click
     * order.
     */
    Set<String> selected;


    public PersonMarkAdapter(PersonMarkActivity a, Context c, String[] l) {
        super();
        activity = a;
        labels = l;
        inflater = LayoutInflater.from(c);
        selected = new TreeSet<String>();
        if (activity.getIntent() != null) {
            String label = activity.getIntent().getStringExtra("label");
            if (!TextUtils.isEmpty(label)) {
                // Example: "b;a;b" becomes the set {a, b}, while an empty or missing extra leaves
                // nothing selected; tokens are not checked against labels.
                selected.addAll(Arrays.asList(label.split(";")));
            }
        }
    }

    public String getSelectedLabels() {
        // Joins the sorted set with semicolons and returns "" when nothing is selected.
        return TextUtils.join(";", selected);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int pos) {
        return labels[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View cv, ViewGroup parent) {
        View itemView;
        MarkViewHolder holder;
        if (cv == null) {
            itemView = inflater.inflate(R.layout.list_item_mark, parent, false);
            holder = new MarkViewHolder(this);
            holder.label = (TextView) itemView.findViewById(R.id.person_mark_text);
            itemView.setTag(holder);
            // Only newly inflated cells get the listener and holder, and recycled cells keep both,
            // so onClick can always read the holder from the tag.
            itemView.setOnClickListener(this);
        } else {
            itemView = cv;
            holder = (MarkViewHolder) itemView.getTag();
        }
        holder.label.setText(labels[pos]);
        // Selection is matched by label text, so two identical labels in the array share one
        // selected state.
        if (selected.contains(labels[pos])) {
            holder.label.setBackgroundResource(R.drawable.bg_square_mark_selected);
            holder.label.setTextColor(activity.getResources().getColor(R.color.text_color_white));
        } else {
            holder.label.setBackgroundResource(R.drawable.bg_square_mark);
            holder.label.setTextColor(activity.getResources().getColor(R.color.text_color_mark));
        }
        return itemView;
    }

    @Override
    public void onClick(View item) {
        MarkViewHolder holder = (MarkViewHolder) item.getTag();
        // The clicked cell is identified by its current text, not its position.
        if (selected.contains(holder.label.getText())) {
            selected.remove(holder.label.getText());
        } else {
            // Adding is refused once five tags are chosen: a toast explains the limit and the grid
            // is not redrawn. Removing is never limited.
            if (selected.size() >= 5) {
                ToastUtils.showResourceToast(activity, R.string.max_label_limit_alert, -1, 0, true);
                return;
            } else {
                selected.add(holder.label.getText().toString());
            }
        }
        // Redraws the cells so their colors match the updated set.
        notifyDataSetChanged();
    }

}
