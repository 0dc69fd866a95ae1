/*
 * Shows the sub-replies under one reply of a topic and lets the user post another. Extras from
 * launch are read first, and the screen finishes when no topic was passed. Otherwise it loads the
 * sub-replies with Volley if the parent reply has an id, and sets a hint naming the user that
 * initialFloor points to. Both buildSubmitParams and addReply build the text the same way: when
 * includeHint is false, the hint is put in front of the typed text.
 */
package com.brisatix.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.model.Reply;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.User;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicsSecondReplyActivity extends BaseActivity {
    private Topic topic;
    /**
     * Floor number shown in the title; 0 selects the generic sub-reply title.
     */
    private int replyFloor;
    /**
     * 1 or 2 selects the first or second child reply whose author the hint addresses; any other
     * value sets no hint.
     */
    private int initialFloor;
    /**
     * When true, the options menu adds an item that opens the topic.
     */
    private boolean backToTopic = false;
    /**
     * Sent as the page parameter of the load request; it starts at 1.
     */
    private int page = 1;
    private Button sendButton;
    private ListView replyListView;
    EditText replyInput;
    ReplyListAdapter replyAdapter;
    Reply parentReply;
    static final String LOG_TAG = ILove.TAG + TopicsSecondReplyActivity.class.getSimpleName();
    /**
     * When false, the input's hint is put in front of the typed text, both in what is sent and in
     * the locally added reply.
     */
    boolean includeHint = true;

    /**
     * The topic is cast to Parcelable and the reply is passed as a Serializable, which matches how
     * readExtras reads them back.
     */
    public static void launch(Context context, Topic topic, Reply replyInfo, int floor, int initialFloor,
            boolean backTopic) {
        Intent intent = new Intent(context, TopicsSecondReplyActivity.class);
        intent.putExtra("com.brisatix.forum.activity.topicinfo", (Parcelable) topic);
        intent.putExtra("com.brisatix.forum.activity.replyinfo", replyInfo);
        intent.putExtra("com.brisatix.forum.activity.replyfloor", floor);
        intent.putExtra("com.brisatix.forum.activity.initialfloor", initialFloor);
        intent.putExtra("com.brisatix.forum.activity.backToTopic", backTopic);
        context.startActivity(intent);
    }

    private void readExtras(Intent extras) {
        // A missing topic finishes the activity, and onCreate checks isFinishing right after so no
        // view setup runs.
        if (extras.getParcelableExtra("com.brisatix.forum.activity.topicinfo") != null) {
            topic = (Topic) extras.getParcelableExtra("com.brisatix.forum.activity.topicinfo");
            parentReply = (Reply) extras.getSerializableExtra("com.brisatix.forum.activity.replyinfo");
            replyFloor = extras.getIntExtra("com.brisatix.forum.activity.replyfloor", 0);
            initialFloor = extras.getIntExtra("com.brisatix.forum.activity.initialfloor", 0);
            backToTopic = extras.getBooleanExtra("com.brisatix.forum.activity.backToTopic", false);
        } else {
            finish();
        }
    }

    /**
     * Builds a Reply locally from the current user, the given rid and the input text, then clears
     * the input and hint and scrolls to the last row.
     */
    void addReply(String ridString) {
        Reply reply = new Reply();
        reply.author = new User(ForumManager.getInstance(getApplication()).getUser());
        String text = replyInput.getText().toString();
        // Prefixes the hint under the same rule as buildSubmitParams, so the local copy matches
        // the sent content.
        if (!includeHint) {
            text = replyInput.getHint() + text;
        }
        reply.rid = ridString;
        reply.content = text;
        // reply_time is the current time in milliseconds, as a string.
        reply.reply_time = String.valueOf(System.currentTimeMillis());
        replyAdapter.addReply(reply);
        replyInput.setText("");
        replyInput.setHint("");
        replyListView.setSelection(replyAdapter.getCount() - 1);
    }

    private void showReplyHint() {
        User receiver = null;
        // For example, initialFloor 2 with at least two son_reply entries addresses
        // son_reply[1].author. A null or shorter array leaves receiver null, and no hint is set.
        if (initialFloor == 1) {
            if (parentReply.son_reply != null && parentReply.son_reply.length > 0) {
                receiver = parentReply.son_reply[0].author;
            }
        } else if (initialFloor == 2) {
            if (parentReply.son_reply != null && parentReply.son_reply.length > 1) {
                receiver = parentReply.son_reply[1].author;
            }
        }
        if (receiver != null) {
            replyInput.setHint("回复给@" + receiver.nickname + ":");
        }
    }

    /**
     * The load is skipped unless the login and network check passes. SecondReplyResponseListener
     * and TopicsSecondReplyErrorListener handle the result.
     */
    private void loadReplies() {
        if (ForumManager.checkLoginAndNetwork(false)) {
            showProgress(this, null);
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.REPLIES_INFO_URL, buildLoadParams(),
                    createLoadListener(), createLoadErrorListener()));
        }
    }

    /**
     * Identifies the thread by section, topic and parent reply id, plus the page number.
     */
    private Map<String, String> buildLoadParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("section_id", topic.section_id);
        params.put("topic_id", topic.mid);
        params.put("reply_id", parentReply.rid);
        params.put("page", "" + page);
        params.put("type", "json");
        return params;
    }

    private Response.Listener<JSONObject> createLoadListener() {
        return new SecondReplyResponseListener(this);
    }

    /**
     * Empty input only shows a toast. The check uses the raw text, so a hint alone never counts as
     * content. The progress dialog appears after the request is queued.
     */
    final void submitReply() {
        String replyString = replyInput.getText().toString();
        if (!StringUtils2.isEmpty(replyString)) {
            if (ForumManager.checkLoginAndNetwork(true)) {
                ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.REPLIES_TO_URL,
                        buildSubmitParams(), createSubmitListener(), createSubmitErrorListener()));
                showProgress(this, null);
            }
        } else {
            ForumUtils.showToast(this, "请输入信息");
        }
    }

    /**
     * title is the fixed string "1", and user_id is the current user's uid.
     */
    private Map<String, String> buildSubmitParams() {
        User currentUser = ForumManager.getInstance(getApplication()).getUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("section_id", topic.section_id);
        params.put("topic_id", topic.mid);
        params.put("user_id", "" + currentUser.uid);
        params.put("type", "json");
        params.put("title", "1");
        String contentStr = replyInput.getText().toString();
        // For example, the hint "…@name:" with the typed text "hi" sends "…@name:hi".
        if (!includeHint) {
            contentStr = replyInput.getHint() + contentStr;
        }
        params.put("content", contentStr);
        params.put("reply_id", parentReply.rid);
        params.put("date", "" + System.currentTimeMillis());
        if (parentReply != null) {
            params.put("reply_id", parentReply.rid);
        }
        Log.v(LOG_TAG, "回复的参数" + params.toString());
        return params;
    }

    private Response.Listener<JSONObject> createSubmitListener() {
        return new TopicsSecondReplySuccessListener(this);
    }

    protected Response.ErrorListener createLoadErrorListener() {
        return new TopicsSecondReplyErrorListener(this);
    }

    /**
     * Submit failures use a different listener from load failures.
     */
    protected Response.ErrorListener createSubmitErrorListener() {
        return new TopicsSecondReplyErrorLogListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replies_detail);
        readExtras(getIntent());
        // readExtras may already have called finish; returning here skips view setup.
        if (isFinishing()) {
            return;
        }
        if (replyFloor != 0) {
            setActionBarTitle(replyFloor + "楼");
        } else {
            setActionBarTitle("子回复");
        }
        replyListView = (ListView) findViewById(R.id.replies_list);
        replyAdapter = new ReplyListAdapter(this, this);
        replyListView.setAdapter(replyAdapter);
        replyListView.setOnItemClickListener(replyAdapter);
        replyInput = (EditText) findViewById(R.id.replyInput);
        sendButton = (Button) findViewById(R.id.senfButton);
        sendButton.setOnClickListener(new SecondReplyClickListener(this));
        // Without a parent reply id no load is requested, and the list starts empty.
        if (parentReply.rid != null) {
            loadReplies();
        }
        showReplyHint();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The view-topic item is inflated only when backToTopic is set; returning true still shows
        // the menu otherwise.
        if (backToTopic) {
            getMenuInflater().inflate(R.menu.action_replies_detail, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.menu_topic_detail_view_topic) {
            TopicsDetailActivity.start(this, topic, -1);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
