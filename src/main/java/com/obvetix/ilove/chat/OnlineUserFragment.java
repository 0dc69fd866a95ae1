/*
 * Shows online users in a list that grows page by page. LoadUsersTask fetches a page in the
 * background using sexFilter and page, and appendUsers adds the result to users, which
 * UserListAdapter reads directly. Scrolling to the end while the footer is attached loads the next
 * page, and an empty result removes the footer. Changing the sex filter cancels the running task
 * and starts again from page 1.
 */
package com.obvetix.ilove.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.ContactDetailActivity;
import com.obvetix.ilove.activity.OnlineUserActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.model.Contact2;
import com.obvetix.ilove.send.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线用户列表页
 */
public class OnlineUserFragment extends Fragment implements View.OnClickListener, 
	AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private final static String TAG = ILove.TAG + "OnlineUserFragment";

	private View footerView;
	private ListView listView;
	private UserListAdapter adapter;
	List<Contact2> users;
	/**
	 * While it holds this initial value, LoadUsersTask picks the sex opposite the user's own
	 * before the first query.
	 */
	String sexFilter = "sex_filter_none";
	
	Account account;
	String userSex;
	
	Handler handler;
	
	/**
	 * Passed to the query as its position; appendUsers advances it by the number of users
	 * received, not by one.
	 */
	int page = 1;
	
	/**
	 * True while a load is in flight; onScrollStateChanged checks it so the same page is not
	 * requested twice.
	 */
	boolean loading;

	private LoadUsersTask loadTask;
    
    /**
     * 初始化footer view
     */
    private void setupFooter() {
		if (footerView == null) {	
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			footerView = inflater.inflate(R.layout.more_data_layout, listView, false);
		}
		// Called from onCreateView before setAdapter, which older ListView versions require for
		// footers. The footer is inflated once and reused when setSexFilter adds it back.
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new FooterClickListener(this));
    }
    
    /**
     * 配置查询结果到列表
     * @param usrs
     */
	void appendUsers(List<Contact2> usrs) {
		if (usrs != null && usrs.size() > 0) {
			// Example: page 1 and 15 users received gives page 16 for the next query.
			page += usrs.size();
			if (users == null) {
				users = new ArrayList<Contact2>();
			}
			users.addAll(usrs);
			adapter.notifyDataSetChanged();
		} else {
	        String errStr=getString(R.string.toast_no_more_data_txt);
	        ToastUtils.showToast(getActivity(), errStr, null, 0, true);
			// Removing the footer marks the list as exhausted, because onScrollStateChanged loads
			// only while a footer is attached.
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}		
		}
	}

    /**
     * 第一次加载在线用户列表的时候，进行查询
     */
	private void loadIfEmpty() {
		if (users == null || users.size() == 0) {
			loadUsers();
		}
	}
	
    /**
     * 查询在线用户列表
     */
	private void loadUsers() {
		loadTask = new LoadUsersTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    /**
     * 按性别过滤，条件变化时重新查询
     * @param sex
     */
	public void setSexFilter(String sex) {
		// The reference check covers two nulls and equals covers equal strings, so choosing the
		// current filter again does nothing.
		if (sex == sexFilter || (sex != null && sex.equals(sexFilter))) {
			return ;
		}
		sexFilter = sex;
		if (loadTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so loading is cleared here instead.
			loadTask.cancel(false);
		}
		loading = false;
		page=1;
		if (users != null) {
	    	users.clear();
		}
    	listView.setSelection(0);
		// Adds the footer back if an earlier empty page removed it, so scroll loading works for
		// the new filter.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		loadUsers();
	}

	public void onClick(View view) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created on the main thread, so ShowErrorRunnable posted from the background task runs
		// there.
		handler = new Handler();
		View view = inflater.inflate(R.layout.fragment_online_users, container, false);
        listView = (ListView) view.findViewById(R.id.list_view_user_name);
        account = Account.getInstance(getActivity().getApplication());
        userSex = account.getSex();
        setupFooter();
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        loadIfEmpty();
        return view;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentActivity activity = getActivity();
		if (activity instanceof ResultCallback) {
			// position indexes users directly. A ResultCallback host receives the contact, an
			// OnlineUserActivity host opens the contact's details, and any other host only logs.
			Contact2 contact = users.get(position);
			((ResultCallback) activity).onResult(contact);
		} else if (activity instanceof OnlineUserActivity) {
			Contact2 contact = users.get(position);
			ContactDetailActivity.startWithJidAndSex(activity, contact.jid, contact.sex);
		} else {
			Log.e(TAG, String.valueOf(activity.getClass()) + " not an IContactClick instance.");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer: with 20 users and a footer the count is 21, so the
			// check passes once position 20 is visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (listView.getFooterViewsCount() > 0 && !loading) {
					loading = true;
			        loadUsers();
				}
			}
			break;
		default:
		}
	}

}
