package com.brisatix.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.model.ReplysCache;
import com.obvetix.ilove.ILove;

import java.util.HashMap;
import java.util.Map;

/**
 * The replies others wrote to my topics and replies, page by page.
 */
public class PersonalReplyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    static final String logTag = ILove.TAG + PersonalReplyActivity.class.getSimpleName();
    ILove app;
    int currentPage = 1;
    PersonalReplyAdapter adapter;
    ImageView imageView;
    View headerView;
    SwipeRefreshLayout swipeRefreshLayout;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalReplyActivity.class));
    }

    final String getCacheKey() {
        return logTag + "_" + ForumManager.getInstance(getApplication()).getUser().uid;
    }

    /**
     * Reloads from the first page.
     */
    final void refreshData() {
        currentPage = 1;
        imageView.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
        loadReplies();
    }

    private void loadReplies() {
        if (ForumManager.checkLoginAndNetwork(true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", ForumManager.getInstance(getApplication()).getUser().uid);
            params.put("page", "" + currentPage);
            swipeRefreshLayout.setRefreshing(true);
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.USER_REPLIES_URL, params,
                    new PersonalReplyResponseListener(this), new PersonalReplyErrorListener(this)));
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    final void onRequestError(VolleyError error) {
        swipeRefreshLayout.setRefreshing(false);
        imageView.setVisibility(View.VISIBLE);
        ForumUtils.showToast(this, "网络错误");
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // the footer row in sight loads the next page
        if (scrollState == SCROLL_STATE_IDLE && headerView.getVisibility() == View.VISIBLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadReplies();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_reply);
        setActionBarTitle("我的回复");
        app = (ILove) getApplication();
        ForumManager manager = ForumManager.getInstance(getApplication());
        imageView = (ImageView) findViewById(R.id.empty_image);
        imageView.setOnClickListener(new PersonalReplyClickListener(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) findViewById(R.id.reply_list);
        headerView = LayoutInflater.from(this).inflate(R.layout.refresh_footer, listView, false);
        listView.addFooterView(headerView, null, false);
        adapter = new PersonalReplyAdapter(this, manager);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnScrollListener(this);
        if (manager.isLoggedIn()) {
            ReplysCache cache = (ReplysCache) app.readObject(getCacheKey());
            if (cache != null && cache.getReplies() != null) {
                adapter.setReplies(cache.getReplies());
            }
        }
        loadReplies();
    }
}
