package com.brisatix.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.model.MessagePrivateCache;
import com.brisatix.forum.model.PrivateMesssage;
import com.obvetix.ilove.ILove;

import java.util.HashMap;
import java.util.Map;

/**
 * The note (小纸条) inbox: one row per partner with the latest note. Pull to refresh, tap to open
 * the thread, long press to delete it.
 */
public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        ConfirmDialogListener {
    static final String logTag = ILove.TAG + MessageListActivity.class.getSimpleName();
    ILove app;
    SwipeRefreshLayout swipeRefreshLayout;
    PrivateMessageAdapter adapter;
    // shown when there are no notes
    ImageView imageView;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MessageListActivity.class));
    }

    /**
     * The first page is cached per user.
     */
    final String getCacheKey() {
        return logTag + "_" + ForumManager.getInstance(getApplication()).getUser().uid;
    }

    final void showNetworkError() {
        ForumUtils.showToast(this, "网络错误");
    }

    final void showConfirmDialog(int actionId) {
        ConfirmDialogFragment.newInstance(actionId, "是否删除与此人的小纸条", "确认", "取消")
                .show(getSupportFragmentManager(), "dialog" + actionId);
    }

    final void onDeleteSuccess() {
        hideProgress(this);
        adapter.removeSelectedItem();
        ForumUtils.showToast(this, "删除成功");
    }

    final void onDeleteFailure() {
        hideProgress(this);
        ForumUtils.showToast(this, "删除失败");
    }

    private void loadMessages() {
        if (ForumManager.checkLoginAndNetwork(true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", ForumManager.getInstance(getApplication()).getUser().uid);
            swipeRefreshLayout.setRefreshing(true);
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.PRIVATE_MESSAGE_LIST_URL, params,
                    new MessageListSuccessListener(this), new MessageListErrorListener(this)));
        }
    }

    private void deleteSelected() {
        int position = adapter.getSelectedPosition();
        if (position != -1 && ForumManager.checkLoginAndNetwork(true)) {
            PrivateMesssage message = (PrivateMesssage) adapter.getItem(position);
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", ForumManager.getInstance(getApplication()).getUser().uid);
            params.put("another_uid", message.messagerInfo.uid);
            showProgress(this, null);
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.PRIVATE_MESSAGE_DELETE_URL, params,
                    new MessageListResponseListener(this), new MessageListFailureListener(this)));
        }
    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public void onPositive(ConfirmDialogFragment dialog, int actionId) {
        deleteSelected();
    }

    @Override
    public void onNegative(ConfirmDialogFragment dialog, int actionId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list1);
        setActionBarTitle("小纸条");
        app = (ILove) getApplication();
        imageView = (ImageView) findViewById(R.id.empty_image);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) findViewById(R.id.message_list);
        adapter = new PrivateMessageAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        if (ForumManager.getInstance(getApplication()).isLoggedIn()) {
            MessagePrivateCache cache = (MessagePrivateCache) app.readObject(getCacheKey());
            if (cache != null && cache.getMessages() != null) {
                adapter.setMessages(cache.getMessages());
            }
        }
        loadMessages();
    }
}
