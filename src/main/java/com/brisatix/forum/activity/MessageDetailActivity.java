/*
 * Shows a private-message thread between the signed-in user and one other user, passed as a
 * Parcelable "chat_user" extra. onCreate captures the signed-in user, reads the other user and
 * titles the screen with their nickname. It then sets up the list and requests the history.
 * Sending goes through onSendClicked, which checks the xiaozhitiao permission and non-empty input
 * before posting. appendLocalMessage adds the typed text to the list and clears the box, while
 * onLoadFailed and onSendFailed hide the loading dialog and show a toast.
 */
package com.brisatix.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.model.Message;
import com.brisatix.forum.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

    private User currentUser;
    private User otherUser;

    ListView messageList;
    ChatMessageAdapter messageAdapter;

    private EditText inputText;
    private Button sendButton;

    /**
     * The Parcelable cast selects the putExtra overload that readIntentUser reads back with
     * getParcelableExtra.
     */
    public static void start(Context context, User _user) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("chat_user", (Parcelable) _user);
        context.startActivity(intent);
    }

    /**
     * When the extra is absent, otherUser is left unchanged, which is null on a fresh start.
     */
    private void readIntentUser(){
        Intent intent = getIntent();
        if(intent.getParcelableExtra("chat_user") != null){
            this.otherUser = intent.getParcelableExtra("chat_user");
        }
    }

    private void initViews(){
        messageList = (ListView) findViewById(R.id.message_list);
        messageAdapter = new ChatMessageAdapter(this, otherUser);
        messageList.setAdapter(messageAdapter);

        this.inputText = (EditText) findViewById(R.id.input_text);
        this.sendButton = (Button) findViewById(R.id.send_button);
        this.sendButton.setOnClickListener(new MessageDetailClickListener(this));
    }

    /**
     * Sends nothing when checkLoginAndNetwork(true) fails. Otherwise it queues the request and
     * then shows the loading dialog, which onLoadFailed hides.
     */
    private void loadHistory() {
        if (ForumManager.checkLoginAndNetwork(true)) {
            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.PRIVATE_MESSAGE_INFO_URL,

                    buildHistoryParams(), createHistoryListener(), createHistoryErrorListener()));
            showLoadingDialog(this, null);
        }
    }

    private Map<String, String> buildHistoryParams(){
        // Reads the user from ForumManager again instead of using the field, so the request
        // carries whoever is signed in when it is built.
        User currentUser = ForumManager.getInstance(this.getApplication()).getUser();

        Map<String, String> params = new HashMap<>();
        params.put("list_type", "detail");
        params.put("user_id", currentUser.uid);
        params.put("another_uid", this.otherUser.uid);

        return params;
    }

    private Response.Listener<JSONObject> createHistoryListener() {
        return new MessagesResponseListener(this);
    }

    final void onLoadFailed(){
        this.hideLoadingDialog(this);
        ForumUtils.showToast(this, "私信信息获取失败，请重试");
    }

    //send message to user
    final void onSendClicked(){
        // A user whose xiaozhitiao count is 0 gets a confirm dialog and nothing is sent; input
        // validation only runs once this check passes.
        if(ForumManager.getInstance(this.getApplication()).getUser().xiaozhitiao == 0){
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                    2, "你现在还没有发送小纸条的权限哦，先去发帖吧",
                    "确定", null);
            dialog.show(getSupportFragmentManager(), "confirmDialog");
            return;
        }

        if (this.validateInput()) {
            sendMessage();
        }
    }

    /**
     * Rejects text that StringUtils2.isEmpty reports as empty and shows a toast; the input box is
     * left as it is.
     */
    private boolean validateInput() {
        boolean validated = true;

        if (StringUtils2.isEmpty(this.inputText.getText().toString())) {
            ForumUtils.showToast(this, "私信内容不能为空");
            validated = false;
        }
        return validated;
    }

    private void sendMessage() {
        if (ForumManager.checkLoginAndNetwork(true)) {

            ForumManager.addRequest(new JsonObjectRequest(1, ApiUrls.PRIVATE_MESSAGE_URL,
                    buildSendParams(), createSendListener(), createSendErrorListener()));
            showLoadingDialog(this, null);
        }
    }

    /**
     * date is the current time in epoch milliseconds as a decimal string; fuid is the sender and
     * tuid the recipient.
     */
    private Map<String, String> buildSendParams() {
        User currentUser = ForumManager.getInstance(this.getApplication()).getUser();
        
        Map<String, String> params = new HashMap<>();
        params.put("content", inputText.getText().toString());
        params.put("date", String.valueOf(System.currentTimeMillis()));
        params.put("fuid", currentUser.uid);
        params.put("type", "json");
        params.put("tuid", otherUser.uid);

        return params;
    }

    private Response.Listener<JSONObject> createSendListener() {
        return new MessageActionResponseListener(this);
    }

    protected Response.ErrorListener createHistoryErrorListener() {
        return new MessageErrorListener(this);
    }

    protected Response.ErrorListener createSendErrorListener() {
        return new MessageActionErrorListener(this);
    }

    /**
     * The content is read before the box is cleared, because clearing first would append an empty
     * message. The sender comes from the currentUser field captured in onCreate and the send time
     * from the local clock. setSelection then scrolls to the newest entry.
     */
    public void appendLocalMessage() {
        this.hideLoadingDialog(this);
        String content = inputText.getText().toString();
        Message message = new Message();
        message.content = content;
        message.sendtime = String.valueOf(System.currentTimeMillis());
        message.from_uid = currentUser.uid;
        message.to_uid = otherUser.uid;

        inputText.setText("");
        messageAdapter.addMessage(message);
        messageList.setSelection(messageList.getCount());
    }
    
    /**
     * The input text is kept, so the same message can be sent again.
     */
    public void onSendFailed(){
        ForumUtils.showToast(this, "私信发送失败，请重试");
        this.hideLoadingDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Captured once here; appendLocalMessage uses this field for the sender id.
        currentUser = ForumManager.getInstance(this.getApplication()).getUser();

        readIntentUser();
        // readIntentUser must run first, because the title and the adapter both use otherUser.
        this.setActionBarTitle(otherUser.nickname);
        initViews();

        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_detail, menu);
        // Returning false keeps the inflated menu from showing.
        return false;
    }

}
