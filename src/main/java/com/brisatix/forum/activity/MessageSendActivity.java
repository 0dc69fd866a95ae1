package com.brisatix.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes one note (小纸条) to a user, given by forum uid or XMPP jid, and closes once it is sent.
 */
public class MessageSendActivity extends BaseActivity {
    private String receiverId;
    private EditText contentInput;

    public static void launch(Context context, String id, String nickname) {
        Intent intent = new Intent(context, MessageSendActivity.class);
        intent.putExtra("receiver_id", id);
        intent.putExtra("receiver_nickname", nickname);
        context.startActivity(intent);
    }

    private void send() {
        String content = contentInput.getText().toString();
        if (StringUtils2.isEmpty(content)) {
            ForumUtils.showToast(this, "小纸条内容不能为空");
        } else if (ForumManager.checkLoginAndNetwork(true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("content", content);
            params.put("date", String.valueOf(System.currentTimeMillis()));
            params.put("fuid", ForumManager.getInstance(getApplication()).getUser().uid);
            params.put("type", "json");
            params.put("tuid", receiverId);
            showProgress(this, null);
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.PRIVATE_MESSAGE_URL, params,
                    new MessageSendResponseListener(this), new MessageSendErrorListener(this)));
        }
    }

    final void onSendSuccess() {
        hideProgress(this);
        ForumUtils.showToast(this, "发送成功");
        finish();
    }

    final void onSendFailure() {
        hideProgress(this);
        ForumUtils.showToast(this, "发送失败，请重试");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        receiverId = getIntent().getStringExtra("receiver_id");
        setActionBarTitle("小纸条给" + getIntent().getStringExtra("receiver_nickname"));
        contentInput = (EditText) findViewById(R.id.input_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_message_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
