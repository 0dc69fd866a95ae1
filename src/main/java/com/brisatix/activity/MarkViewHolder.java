/*
 * Holds the label TextView of one tag cell so PersonMarkAdapter can reuse inflated cells.
 */
package com.brisatix.activity;

import android.widget.TextView;

class MarkViewHolder {
    final PersonMarkAdapter adapter;
    TextView label;

    MarkViewHolder(PersonMarkAdapter a) {
        adapter = a;
    }
}
