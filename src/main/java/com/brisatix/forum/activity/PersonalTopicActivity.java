package com.brisatix.forum.activity;

import android.app.Activity;
import android.content.Context;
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
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.TopicListCache;
import com.brisatix.forum.model.User;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.model.Contact2;

import java.util.HashMap;
import java.util.Map;

/**
 * My topics, another user's topics (userInfo set) or my favorites (showFavorite). Praise from the
 * row; a long press deletes my topic or cancels a favorite.
 */
public class PersonalTopicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, ConfirmDialogListener {
    static final String logTag = ILove.TAG + PersonalTopicActivity.class.getSimpleName();
    ILove app;
    boolean showFavorite = false;
    // the list's author, from the reply's userInfo
    User user;
    // the other user whose topics are shown; null for my own
    Contact2 userInfo;
    Topic currentTopic;
    int selectedPosition = -1;
    float scrollOffset;
    int lastScrollPos;
    int columnCount;
    int currentPage = 1;
    TopicListAdapter adapter;
    ImageView imageView;
    View headerView;
    SwipeRefreshLayout swipeRefreshLayout;

    public static void launchUserTopics(Context context, Contact2 contact) {
        Intent intent = new Intent(context, PersonalTopicActivity.class);
        if (contact != null) {
            intent.putExtra("contact_jid", contact.jid);
            intent.putExtra("contact_nickname", contact.nickName);
            intent.putExtra("contact_sex", contact.sex);
            intent.putExtra("contact_avatar", contact.avatar);
        }
        context.startActivity(intent);
    }

    public static void launchFavorites(Activity activity) {
        Intent intent = new Intent(activity, PersonalTopicActivity.class);
        intent.putExtra("show_favorite", true);
        activity.startActivity(intent);
    }

    private String listUid() {
        return userInfo != null ? userInfo.jid : ForumManager.getInstance(getApplication()).getUser().uid;
    }

    final String getCacheKey() {
        return logTag + "_" + (showFavorite ? "favorite_" : "") + listUid();
    }

    /**
     * Reloads from the first page.
     */
    final void refreshData() {
        currentPage = 1;
        imageView.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);
        loadTopics();
    }

    private void loadTopics() {
        if (ForumManager.checkLoginAndNetwork(true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", listUid());
            params.put("page", "" + currentPage);
            swipeRefreshLayout.setRefreshing(true);
            ForumManager.addRequest(new JsonObjectRequest(1,
                    showFavorite ? ApiUrls.USER_FAVORITES_URL : ApiUrls.USER_TOPICS_URL, params,
                    new TopicListResponseListener(this), new TopicErrorListener(this)));
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    final void onRequestError(VolleyError error) {
        swipeRefreshLayout.setRefreshing(false);
        imageView.setVisibility(View.VISIBLE);
        ForumUtils.showToast(this, "网络错误");
    }

    /**
     * Praises currentTopic; PraiseResponseListener updates it.
     */
    final void praiseTopic() {
        if (ForumManager.checkLoginAndNetwork(true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tid", currentTopic.mid);
            params.put("uid", ForumManager.getInstance(getApplication()).getUser().uid);
            params.put("action", "praise");
            showProgress(this, null);
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.TOPIC_PRAISE_URL, params,
                    new PraiseResponseListener(this), new PraiseErrorListener(this)));
        }
    }

    /**
     * Deletes my topic, or cancels the favorite, at selectedPosition.
     */
    @Override
    public void onPositive(ConfirmDialogFragment dialog, int actionId) {
        if (selectedPosition == -1 || !ForumManager.checkLoginAndNetwork(true)) {
            return;
        }
        Topic topic = (Topic) adapter.getItem(selectedPosition);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", ForumManager.getInstance(getApplication()).getUser().uid);
        params.put("topic_id", topic.mid);
        showProgress(this, null);
        if (showFavorite) {
            params.put("action", "del");
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.FAVORITE_URL, params,
                    new CancelFavoriteResponseListener(this), new DeleteReplyErrorListener(this)));
        } else {
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.TOPIC_REMOVE_URL, params,
                    new DeleteReplyResponseListener(this), new DeleteReplyErrorListener(this)));
        }
    }

    @Override
    public void onNegative(ConfirmDialogFragment dialog, int actionId) {
        selectedPosition = -1;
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
            loadTopics();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_topic);
        app = (ILove) getApplication();
        ForumManager manager = ForumManager.getInstance(getApplication());
        columnCount = manager.getColumnCount();
        Intent intent = getIntent();
        showFavorite = intent.getBooleanExtra("show_favorite", false);
        if (intent.getStringExtra("contact_jid") != null) {
            userInfo = new Contact2();
            userInfo.jid = intent.getStringExtra("contact_jid");
            userInfo.nickName = intent.getStringExtra("contact_nickname");
            userInfo.sex = intent.getStringExtra("contact_sex");
            userInfo.avatar = intent.getByteArrayExtra("contact_avatar");
            setActionBarTitle(userInfo.nickName + "的帖子");
        } else {
            setActionBarTitle(showFavorite ? "我的收藏" : "我的帖子");
        }
        imageView = (ImageView) findViewById(R.id.empty_image);
        imageView.setOnClickListener(new RetryClickListener(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) findViewById(R.id.topic_list);
        headerView = LayoutInflater.from(this).inflate(R.layout.refresh_footer, listView, false);
        listView.addFooterView(headerView, null, false);
        adapter = new TopicListAdapter(this, this, manager);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        listView.setOnScrollListener(this);
        if (manager.isLoggedIn()) {
            TopicListCache cache = (TopicListCache) app.readObject(getCacheKey());
            if (cache != null && cache.getTopicNews() != null) {
                for (Topic topic : cache.getTopicNews()) {
                    topic.initImagesArray();
                }
                adapter.setTopics(cache.getTopicNews());
            }
        }
        loadTopics();
    }
}
