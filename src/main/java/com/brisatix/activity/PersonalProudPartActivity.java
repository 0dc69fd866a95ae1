/*
 * Edits a single free-text value that is passed in and out under the "proud_part" intent extra.
 * The text field starts from the incoming extra. Tapping a text tag in either flow layout replaces
 * the field's text with that tag's text. The save menu item writes the field back into the same
 * intent and returns it with RESULT_OK.
 */
package com.brisatix.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity2;
import com.obvetix.ilove.view.FlowLayout;

public class PersonalProudPartActivity extends BaseActivity2 implements View.OnClickListener {
	private FlowLayout bottomTagLayout;
	private FlowLayout topTagLayout;
	private EditText partEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_proud_part);

		partEdit = (EditText) findViewById(R.id.edit_proud_part);
		// If the intent or the extra is missing, the field stays empty. Otherwise the cursor is
		// placed at the end of the prefilled text.
		if (getIntent() != null && getIntent().getStringExtra("proud_part") != null) {
			partEdit.setText(getIntent().getStringExtra("proud_part"));
			partEdit.setSelection(getIntent().getStringExtra("proud_part").length());
		}

		topTagLayout = (FlowLayout) findViewById(R.id.tags_top);
		bottomTagLayout = (FlowLayout) findViewById(R.id.tags_bottom);

		setTagClickListeners();
	}

	/**
	 * Only the children present when this runs get the listener, so tags added to the layouts
	 * later would not respond.
	 */
	private void setTagClickListeners() {
		for (int i = 0; i < bottomTagLayout.getChildCount(); i++) {
			bottomTagLayout.getChildAt(i).setOnClickListener(this);
		}

		for (int i = 0; i < topTagLayout.getChildCount(); i++) {
			topTagLayout.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// Children that are not TextViews are ignored. A tag's text replaces the field's text
		// rather than being appended to it.
		if (view instanceof TextView) {
			partEdit.setText(((TextView) view).getText());
			partEdit.setSelection(partEdit.getText().length());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// The launching intent is reused, so any other extras it carried are returned along
			// with the edited text.
			getIntent().putExtra("proud_part", partEdit.getText().toString());
			setResult(RESULT_OK, getIntent());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
