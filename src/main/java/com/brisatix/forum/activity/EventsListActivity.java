/*
 * Lists the topics of one event in a grid with sticky headers and pull-to-refresh. reload resets
 * to page 1 and calls loadListData. That method first shows any cached TopicListCache for the key
 * from getCacheKey, then decides whether to fetch from the network through startRefresh.
 * startRefresh sets isLoading, shows the spinner, schedules a one-shot timer task and queues the
 * topic request built by buildParams. The spinner and isLoading are cleared only by
 * checkRefreshDone; onRequestError sets requestDone on failure.
 */
package com.brisatix.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.model.Huodong;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.TopicListCache;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.obvetix.ilove.ILove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EventsListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    static final String logTag = ILove.TAG + EventsListActivity.class.getSimpleName();

    public static int[] coverImageIds = {R.color.default_picture_1, R.color.default_picture_3,
            R.color.default_picture_4, R.color.default_picture_5, R.color.default_picture_6,
            R.color.default_picture_7, R.color.default_picture_8, R.color.default_picture_9,
            R.color.default_picture_10, R.color.default_picture_2};

    private StickyGridHeadersGridView gridView;
    private View footerView;
    ILove app;

    private SwipeRefreshLayout refreshLayout;

    TopicListAdapter2 adapter;

    private Huodong event;

    /**
     * The 1-based page number, sent as "page" and used in the cache key; reload sets it back to 1.
     */
    int page = 1;

    Timer refreshTimer;
    TimerTask refreshTask = null;

    /**
     * isLoading blocks overlapping loads in startRefresh. The other two flags mark the two halves
     * of a load, and checkRefreshDone needs both before it resets all three.
     */
    boolean isLoading = false;
    boolean topicsLoaded = false;
    boolean requestDone = false;

    /**
     * When the key is non-null and the app reports a readable cache, both cached lists get
     * initImagesArray before reaching the adapter. Cached data therefore appears before any
     * network reply.
     */
    private void loadListData(int pindex, boolean refresh) {
        String cacheKey = getCacheKey();
        if (cacheKey != null && app.isReadDataCache(cacheKey)) {
            TopicListCache dataCache = (TopicListCache) app.readObject(cacheKey);
            if (dataCache != null && dataCache.getTopicNews() != null) {
                ArrayList<Topic> topics = dataCache.getTopicNews();
                for (Topic topic : topics) {
                    topic.initImagesArray();
                }
                ArrayList<Topic> topTopics = dataCache.getTopTopics();
                for (Topic topic : topTopics) {
                    topic.initImagesArray();
                }
                adapter.setTopics(topics, topTopics);
            }
        }
        // The network is skipped when refresh is false and a cache exists, or when there is no
        // connection; otherwise startRefresh runs. onCreate and onRefresh pass true, so with a
        // connection they always request. A call with false and a cache present only shows the
        // cache.
        if ((!refresh && app.isReadDataCache(cacheKey)) ||
                !ForumUtils.isNetworkConnected(this)) {
            //don't refresh, or no network, we don't need loading
            if (!ForumUtils.isNetworkConnected(this)) {
                ForumUtils.showToast(this, "网络错误");
            }
            refreshLayout.setRefreshing(false);

        } else {
            Log.v(logTag, "需要访问网络");
            //refresh, use refresh layout loading
            startRefresh();
        }
    }

    /**
     * Puts the event under "huodong_info", the key that onCreate reads with getSerializableExtra.
     */
    public static void start(Context context, Huodong huodong) {
        Intent intent = new Intent(context, EventsListActivity.class);
        intent.putExtra("huodong_info", huodong);
        context.startActivity(intent);
    }

    private void initFooter(){
        // Inflated against gridView for layout parameters but not attached, since the third
        // argument is false; taps on it go to an EventsListClickListener.
        footerView = LayoutInflater.from(EventsListActivity.this).inflate(R.layout.list_more, gridView, false);
        footerView.setOnClickListener(new EventsListClickListener(this));
    }

    /**
     * Returns null while no section is known. The key includes the event and the page, so each
     * event's page caches separately. For example, section "12", event "3" and page 1 give
     * logTag + "_12_1_3".
     */
    final String getCacheKey() {
        ForumManager manager = ForumManager.getInstance(this.getApplication());
        if (manager.getSectionCurrent() == null) return null;
        return logTag + "_" + manager.getSectionCurrent() + "_" + page + "_" + event.hd_id;
    }

    final void startRefresh() {
        // A call made while a load is in flight does nothing, so repeated pull or scroll triggers
        // do not stack requests or timers.
        if (!this.isLoading) {
            this.isLoading = true;

            refreshLayout.setRefreshing(true);

            startRefreshTimer();
            requestTopics();
        }
    }

    /**
     * Creates a new Timer on each call and schedules a RefreshTimerTask, which holds this
     * activity, to run once after 2000 ms.
     */
    private void startRefreshTimer() {
        refreshTimer = new Timer("TimerTask");
        refreshTask = new RefreshTimerTask(this);
        refreshTimer.schedule(refreshTask, 2000);
    }

    /**
     * Resets all three flags and the spinner only when topicsLoaded and requestDone are both
     * true.
     */
    final void checkRefreshDone() {
        if (this.topicsLoaded && this.requestDone)
        {
            this.isLoading = false;
            this.topicsLoaded = false;
            this.requestDone = false;

            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Without a known section, only fetchSection is called and no topic request is sent. With a
     * section, the request goes out only if checkLoginAndNetwork(false) passes, and replies go to
     * the listeners built below.
     */
    private void requestTopics() {
        ForumManager manager = ForumManager.getInstance(this.getApplication());
        if (manager.getSectionCurrent() == null){
            manager.fetchSection();
        }
        else if (ForumManager.checkLoginAndNetwork(false)) {
            ForumManager.addRequest(new JsonObjectRequest(1,
                    ApiUrls.TOPIC_NEW_URL, buildParams(),
                    createResponseListener(), createErrorListener()));
        }
    }

    /**
     * section_id is always sent, uid only for a logged-in user, and action plus hd_id only when an
     * event is set. For example, section "12", event "3" and page 2 give section_id=12,
     * action=huodong, hd_id=3 and page=2, plus uid when logged in.
     */
    private Map<String, String> buildParams() {
        ForumManager manager = ForumManager.getInstance(this.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("section_id",
                manager.getSectionCurrent());
        if (manager.loggedIn){
            params.put("uid", manager.getUser().uid);
        }
        if(event != null){
            params.put("action", "huodong");
            params.put("hd_id", event.hd_id);
        }
        params.put("page", "" + page);
        return params;
    }

    private Response.Listener<JSONObject> createResponseListener() {
        return new TopicsResponseListener(this);
    }

    protected Response.ErrorListener createErrorListener() {
        return new EventsListErrorListener(this);
    }

    /**
     * Marks the network half as done, so checkRefreshDone can stop the spinner once topicsLoaded
     * is also true, then reports the failure.
     */
    protected void onRequestError(VolleyError e) {
        requestDone = true;
        checkRefreshDone();
        ForumUtils.showToast(this, "网络错误");
    }

    /**
     * cleanData becomes loadListData's refresh flag, so true forces a network load whenever a
     * connection exists.
     */
    public void reload(boolean cleanData) {
        this.page = 1;
        this.loadListData(this.page, cleanData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_list);
        app = (ILove) getApplication();

        if (getIntent().getSerializableExtra("huodong_info") != null) {
            this.event = (Huodong) getIntent().getSerializableExtra("huodong_info");
        } else {
            finish();
            return;
        }

        gridView = (StickyGridHeadersGridView) findViewById(R.id.grid_view);
        adapter = new TopicListAdapter2(EventsListActivity.this, this);
        this.initFooter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        gridView.setOnScrollListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.setActionBarTitle(this.event.title);
        reload(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.events_list, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        this.reload(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                // Fires when scrolling stops with the last item visible. page is left unchanged,
                // so this goes through the isLoading guard and requests the current page again.
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                    this.startRefresh();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(logTag, "onSaveInstanceState");
        outState.putSerializable("huodong_info", event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.v(logTag, "onRestoreInstanceState");
        // Runs after onCreate, which has already used the Intent event for the title and the first
        // load; the restored event affects later cache keys and requests.
        if (savedInstanceState != null) {
            this.event = (Huodong) savedInstanceState.getSerializable("huodong_info");
        }
    }
}
