/*
 * Lists contact search results for SearchConditionActivity and opens the contact detail screen on
 * a tap. setItems copies the given collection into its own list, so later changes to the caller's
 * collection don't show until setItems is called again, and passing null empties the list. getView
 * reuses the recycled view and rebinds it on every call.
 */
package com.obvetix.ilove.activity;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.model.Contact2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class SearchResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	final SearchConditionActivity activity;
	private List<Contact2> items;
	
	SearchResultAdapter(SearchConditionActivity a){
		this.activity = a;
	}
	
	private View createView(int position, ViewGroup parent){
		return LayoutInflater.from(activity)
				.inflate(R.layout.contact_item_search, parent, false);
	}
	
	private void bindView(View targetView, int position){
		final TextView nameTv = (TextView) targetView.findViewById(R.id.tv_contact_item_inviting_name);
		final ImageView sexIv = (ImageView) targetView.findViewById(R.id.iv_contact_item_sex);
		
		final Contact2 data = items.get(position);
		// Falls back to the name decoded from the jid when the contact has no nickname.
		nameTv.setText(data.nickName == null ? 
				Account.decodeUsername(data.jid) : 
					data.nickName);
		// An avatar is decoded from its bytes on each bind. Without one the icon comes from
		// gender, where "F" gives the female image and anything else, null included, gives the
		// male image.
		if(data.avatar != null){
			byte[] headData = data.avatar;
			sexIv.setImageBitmap(BitmapFactory.decodeByteArray(headData, 0, headData.length));
		} else {
			if ("F".equals(data.sex)){
				sexIv.setImageResource(R.drawable.header_woman);
			} else {
				sexIv.setImageResource(R.drawable.header_man);
			}
		}
	}
	
	public void setItems(Collection<Contact2> list){
		if (list == null){
			this.items = null;
		} else {
			this.items = new ArrayList<Contact2>(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id -1, so the id passed to onItemClick carries no information and the
		// position is used instead.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = this.createView(position, parent);
		}
		this.bindView(convertView, position);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes the copied list, and the contact's jid and sex are passed
		// on to the detail screen.
		final Contact2 data = (Contact2) this.getItem(position);
		ContactDetailActivity.startWithJidAndSex(activity, data.jid, data.sex);
	}

}
