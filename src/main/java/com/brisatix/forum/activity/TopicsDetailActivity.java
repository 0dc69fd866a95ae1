/*
 * Shows one forum topic with its paged replies, the gifts sent to it, and actions to reply,
 * praise, favorite, report, send gifts and share. onCreate reads the topic from the launch Intent,
 * binds the views, then fires the topic-detail, received-gift and first reply-page requests; each
 * answer goes to a listener or callback object built with this activity, which updates fields such
 * as topic, replyPage and the gift flags. Clicks from the bottom bar, both popups and the gift
 * panel all pass through onClick. Back first closes an open panel, then returns the possibly
 * changed topic to the caller together with its list position.
 */
package com.brisatix.forum.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.R;
import com.brisatix.forum.model.Reply;
import com.brisatix.forum.model.Topic;
import com.brisatix.forum.model.User;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.view.CustomNetworkImageView;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.activity.GiftsListMoreActivity;
import com.obvetix.ilove.activity.WebViewPayActivity;
import com.obvetix.ilove.common.WeChatShare;
import com.obvetix.ilove.cache.AvailableGiftTask;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.cache.ReceivedGiftTask;
import com.obvetix.ilove.cache.SendGiftTask;
import com.obvetix.ilove.view.AvailableGiftView;
import com.obvetix.ilove.view.GiftSelectListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicsDetailActivity extends BaseActivity implements
		View.OnClickListener, OnScrollListener, ImageListener,
		GiftSelectListener {

	static final String TAG = ILove.TAG + "TopicsDetailActivity";
	/**
	 * True until a gift list has been fetched in this process: till then the gift panels fetch
	 * it rather than read the cache. Static, so every instance of this screen shares the value.
	 */
	public static boolean giftsStale = true;
	/**
	 * Anchor for the report popup, which showMoreMenu shows at the bottom of this layout.
	 */
	private RelativeLayout popupAnchorLayout;
	// 点击回复布局
	RelativeLayout replyInputLayout;
	// 操作显示布局
	LinearLayout actionBarLayout;
	// 底部显示回复数目
	TextView replyButtonText;
	// 底部送礼物按钮
	private TextView reportButtonText;
	// 底部点赞的数目
	TextView praiseText;
	// 底部显示的 收藏
	private TextView favoriteText;
	// 送礼物的布局
	LinearLayout giftPanelLayout;
	// 充值显示布局
	private LinearLayout rechargeLayout;
	// 显示有多少云币
	TextView coinTotalText;
	// 充值
	private TextView rechargeText;
	// 显示礼物的View对象
	AvailableGiftView giftView;
	// 送出礼物按钮
	private ImageView giftSendIcon;
	// 更新礼物列表
	boolean giftPanelUpdated = false;
	// 礼物发送
	boolean giftSending = false;
	int pendingGiftIndex = 0;
	// 帖子在上一个列表中的位置
	private int topicPosition = -1;
	// 微信分享
	private boolean shareRequested = false;
	// 第几页
	int replyPage = 1;
	// 列表已经准备好
	boolean listReady = false;
	// 回复点击的位置
	int selectedReplyPosition = -1;
	// 当前回复的评论
	Reply replyTarget = null;
	// 回复的评论在列表中的位置
	int replyTargetPosition = -1;
	boolean topicLoaded = false;
	// 是否已经将收藏删除
	boolean favoriteDeleted = false;
	// 没有更多回复
	boolean noMoreReplies = false;

	// 加载loading对象
	LinearLayout giftLoadingLayout;
	// 显示礼物的布局
	LinearLayout giftContentLayout;
	// 礼物的展示图
	CustomNetworkImageView giftImage;
	// 礼物的名称
	TextView giftNameText;
	// 显示帖子底部布局
	LinearLayout optionsPanel;
	/**
	 * The option-panel icons bound in bindViews; they share one TopicsDetailClickListener rather
	 * than onClick.
	 */
	private ImageView shareIcon;
	private ImageView commentIcon;
	private ImageView moreIcon;
	private RelativeLayout bottomBar;
	// 当前帖子
	Topic topic;
	// 微信分享成功的广播接收器
	BroadcastReceiver shareReceiver;
	// 回复的更多
	private PopupWindow moreMenuWindow;
	// 回复的更多Layout
	private View moreMenuView;

	/**
	 * Shown by showCommentMenu only when the menu is opened on position 0 (the topic itself); its
	 * click opens the report popup through showMoreMenu.
	 */
	private Button menuFirstButton;

	/**
	 * Opens the private-message screen for the author of the selected item, or fetches the user's
	 * status first if the user's xiaozhitiao value is 0.
	 */
	private Button menuSecondButton;

	/**
	 * showCommentMenu hides this button in both of its branches.
	 */
	private Button menuThirdButton;
	// 举报弹窗
	private PopupWindow replyMenuWindow;
	// 举报选项布局
	View replyMenuView;
	// 显示列表
	ListView replyListView;
	// 回复适配器
	ReplyAdapter replyAdapter;
	// 加载更多的底部视图
	View replyFooterView;
	// 回复编辑框
	EditText replyEditText;
	// 发送回复按钮
	private Button sendGiftButton;

	/**
	 * This handler is used by the main thread to handle certain events.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new GiftAnimationHandler(this);

	/**
	 * Builds the topic-detail request body; uid is empty when nobody is logged in or the manager
	 * has no user, so the request can still go out anonymously.
	 */
	private Map<String, String> buildTopicParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("section_id", topic.section_id);
		params.put("topic_id", topic.mid);

		ForumManager manager = ForumManager.getInstance(getApplication());
		if (manager.loggedIn) {
			User user = manager.getUser();
			params.put("uid", user == null ? "" : user.uid);
		} else {
			params.put("uid", "");
		}
		return params;
	}

	/**
	 * Fetches full topic data without a progress dialog. The gate passes false here, while user
	 * actions pass true, and a failed gate skips the request silently.
	 */
	private void requestTopicDetail() {
		if (!ForumManager.checkLoginAndNetwork(false)) {
			return;
		}

		Map<String, String> params = buildTopicParams();

		ForumManager.addRequest(new JsonObjectRequest(Method.POST,
				ApiUrls.TOPIC_INFO_BY_ID_URL, params, topicDetailListener(),
				topicErrorListener()));
	}

	/**
	 * Each factory returns a new listener holding this activity, so every request gets its own
	 * callback instance.
	 */
	private Listener<JSONObject> topicDetailListener() {
		return new TopicDetailSuccessListener(this);
	}

	/**
	 * Sends the reply and shows a progress dialog.
	 */
	private void sendReply() {
		// Checked before the params are built, because buildReplyParams reads the current user's
		// uid.
		if (!ForumManager.checkLoginAndNetwork(true)) {
			return;
		}

		String url = ApiUrls.REPLIES_TO_URL;
		// Reply content and the optional reply_id come from the edit box and replyTarget, so this
		// must run before appendReply clears the box.
		Map<String, String> params = buildReplyParams();

		ForumManager.addRequest(new JsonObjectRequest(Method.POST, url, params,
				replyListener(), sendReplyErrorListener()));
		showProgress(this, null);
	}

	// 发送回复评论
	private Map<String, String> buildReplyParams() {
		// When replying to a comment, the hint set by replyTo is put in front of the typed text,
		// e.g. hint "回复给@Tom:" plus "hi" sends "回复给@Tom:hi" with reply_id set to the target's rid.
		// A plain topic reply sends only the typed text and no reply_id.
		ForumManager manager = ForumManager.getInstance(getApplication());
		User user = manager.getUser();

		Map<String, String> params = new HashMap<String, String>();
		params.put("section_id", topic.section_id);
		params.put("topic_id", topic.mid);
		params.put("user_id", "" + user.uid);
		params.put("type", "json");
		params.put("title", "1");
		String content = replyEditText.getText().toString();
		if (replyTarget != null) {
			content = replyEditText.getHint() + content;
		}
		params.put("content", content);
		// Client time in milliseconds since the epoch, sent as a decimal string.
		params.put("date", System.currentTimeMillis() + "");
		if (replyTarget != null) {
			params.put("reply_id", replyTarget.rid);
		}
		Log.v("TAGD", "回复" + params.toString());
		return params;
	}

	private Listener<JSONObject> replyListener() {
		return new ReplySuccessListener(this);
	}

	/**
	 * Rejects null, empty and whitespace-only input; "   " trims to "" and shows the toast instead
	 * of sending.
	 */
	final void sendReplyIfValid() {
		String replyText = replyEditText.getText().toString();
		if (StringUtils2.isEmpty(replyText) || replyText.trim().equals("")) {
			ForumUtils.showToast(this, "请输入信息");
		} else {
			sendReply();
		}
	}

	/**
	 * Sends the praise of this topic and shows a progress dialog.
	 */
	private void praiseTopic() {
		// Sends a praise action for this topic; the response is handled by PraiseSuccessListener,
		// with a progress dialog shown meanwhile.
		if (!ForumManager.checkLoginAndNetwork(true)) {
			return;
		}

		Map<String, String> params = buildPraiseParams();

		ForumManager.addRequest(new JsonObjectRequest(Method.POST,
				ApiUrls.TOPIC_INFO_URL, params, praiseListener(),
				praiseErrorListener()));
		showProgress(this, null);
	}

	/**
	 * The praise body uses the key "tid" for the topic id, unlike the "topic_id" key used by the
	 * other requests.
	 */
	private Map<String, String> buildPraiseParams() {
		ForumManager manager = ForumManager.getInstance(getApplication());
		User user = manager.getUser();

		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", topic.mid);
		params.put("uid", "" + user.uid);
		params.put("action", "praise");
		return params;
	}

	private Listener<JSONObject> praiseListener() {
		return new PraiseSuccessListener(this);
	}

	private Listener<JSONObject> favoriteSuccessListener() {
		return new FavoriteSuccessListener(this);
	}

	/**
	 * Adds or removes this topic from the favorites and shows a progress
	 * dialog.
	 */
	private void toggleFavorite(boolean isFavorite) {
		if (!ForumManager.checkLoginAndNetwork(true)) {
			return;
		}

		Map<String, String> params = buildFavoriteParams(isFavorite);

		ForumManager.addRequest(new JsonObjectRequest(Method.POST,
				ApiUrls.FAVORITE_URL, params, favoriteSuccessListener(),
				favoriteErrorListener()));
		showProgress(this, null);
	}

	// 收藏请求参数
	private Map<String, String> buildFavoriteParams(boolean isFavorite) {
		ForumManager manager = ForumManager.getInstance(getApplication());
		User user = manager.getUser();

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + user.uid);
		params.put("action", isFavorite ? "add" : "del");
		params.put("topic_id", topic.mid);
		return params;
	}

	/**
	 * Maps report codes 1 to 5 to the label text sent to the server; any other code gives null.
	 */
	private String reportTypeName(int type) {
		String typeText = null;
		switch (type) {
		case 1:
			typeText = "广告";
			break;
		case 2:
			typeText = "色情";
			break;
		case 3:
			typeText = "骚扰";
			break;
		case 4:
			typeText = "泄露隐私";
			break;
		case 5:
			typeText = "其他";
			break;
		}
		return typeText;
	}

	/**
	 * Sends the report of this topic and shows a progress dialog.
	 */
	private void submitReport(int type) {
		if (!ForumManager.checkLoginAndNetwork(true)) {
			return;
		}

		Map<String, String> params = buildReportParams(type);

		ForumManager.addRequest(new JsonObjectRequest(Method.POST,
				ApiUrls.USER_REQUEST_URL, params, reportListener(),
				reportErrorListener()));
		showProgress(this, null);
	}

	private Map<String, String> buildReportParams(int type) {
		ForumManager manager = ForumManager.getInstance(getApplication());
		User user = manager.getUser();

		Map<String, String> params = new HashMap<String, String>();

		// The content field is a JSON string such as {"id":<topic mid>,"type":<label>}; if
		// building it throws, content is left out and the request still goes out with uid and
		// type.
		JSONObject extra = new JSONObject();
		try {
			extra.put("id", topic.mid);
			extra.put("type", reportTypeName(type));
			params.put("content", extra.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("uid", "" + user.uid);
		// Fixed type "2" sent with every report from this screen.
		params.put("type", "2");
		return params;
	}

	/**
	 * Reports this topic.
	 */
	private void reportWithType(int type) {
		submitReport(type);
	}

	private Listener<JSONObject> reportListener() {
		return new ReportSuccessListener(this);
	}

	/**
	 * setCompoundDrawables uses the bounds the drawable already has, so each icon is given its
	 * minimum size first or it would draw with empty bounds. A praised topic shows icon_dislike,
	 * otherwise icon_like, and the label is formatted from topic_praise with praise_count.
	 */
	final void refreshPraiseView() {
		if (topic.praise) {
			Drawable praiseIc = getResources().getDrawable(
					R.drawable.icon_dislike);
			praiseIc.setBounds(0, 0, praiseIc.getMinimumWidth(),
					praiseIc.getMinimumHeight());
			praiseText.setCompoundDrawables(null, praiseIc, null, null);
		} else {
			Drawable praiseIc = getResources().getDrawable(R.drawable.icon_like);
			praiseIc.setBounds(0, 0, praiseIc.getMinimumWidth(),
					praiseIc.getMinimumHeight());
			praiseText.setCompoundDrawables(null, praiseIc, null, null);
		}
		// 显示点赞的个数
		praiseText.setText(getResources().getString(R.string.topic_praise,
				topic.praise_count));
	}

	/**
	 * Same bounds rule as the praise icon; the favorite state changes only the icon, never the
	 * text.
	 */
	final void refreshFavoriteView() {
		if (topic.favorite) {
			Drawable praiseIc = getResources().getDrawable(
					R.drawable.icon_favoriate_yes);
			praiseIc.setBounds(0, 0, praiseIc.getMinimumWidth(),
					praiseIc.getMinimumHeight());
			favoriteText.setCompoundDrawables(null, praiseIc, null, null);
		} else {
			Drawable praiseIc = getResources().getDrawable(
					R.drawable.icon_favoriate_no);
			praiseIc.setBounds(0, 0, praiseIc.getMinimumWidth(),
					praiseIc.getMinimumHeight());
			favoriteText.setCompoundDrawables(null, praiseIc, null, null);
		}
	}

	/**
	 * Asks the image loader for the first topic image. Volley fills the bitmap right away only on
	 * a cache hit, so an image not yet loaded gives null. This activity's own onResponse is empty,
	 * so a later download never reaches the share.
	 */
	private Bitmap loadShareBitmap() {
		Bitmap bitmap = null;
		if (topic.images != null && topic.images.length > 0) {
			ImageLoader imageLoader = RequestManager.getImageLoader();

			ImageContainer container = imageLoader.get(topic.images[0],
					TopicsDetailActivity.this);
			bitmap = container.getBitmap();
		}
		return bitmap;
	}

	/**
	 * Requests the user's status and shows a progress dialog.
	 */
	private void loadUserStatus() {
		if (!ForumManager.checkLoginAndNetwork(false)) {
			return;
		}

		Map<String, String> params = buildUserParams();

		ForumManager.addRequest(new JsonObjectRequest(Method.POST,
				ApiUrls.USER_AUTH_INFO_URL, params, userStatusListener(),
				userStatusErrorListener()));
		showProgress(this, null);
	}

	private Map<String, String> buildUserParams() {
		ForumManager manager = ForumManager.getInstance(getApplication());
		User user = manager.getUser();

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.uid);
		return params;
	}

	private Listener<JSONObject> userStatusListener() {
		return new XiaozhitiaoSuccessListener(this);
	}

	/**
	 * Sends the user id and topic id if the user is logged in, without
	 * showing a progress dialog.
	 */
	final void recordView() {
		ForumManager manager = ForumManager.getInstance(getApplication());
		boolean loggedIn = manager.loggedIn;
		if (!loggedIn) {
			return;
		}
		Map<String, String> params = buildViewParams();

		ForumManager.addRequest(new JsonObjectRequest(Method.POST,
				ApiUrls.SHARE_LOG_URL, params, recordViewListener(),
				recordViewErrorListener()));
	}

	private Listener<JSONObject> recordViewListener() {
		return new SuccessFlagListener(this);
	}

	private Map<String, String> buildViewParams() {
		ForumManager manager = ForumManager.getInstance(getApplication());
		User user = manager.getUser();

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.uid);
		params.put("mid", topic.mid);
		return params;
	}

	/**
	 * The topic is cast to Parcelable, so a Topic instance that isn't Parcelable at runtime throws
	 * ClassCastException here. The extra keys must match readIntentExtras and onBackPressed.
	 */
	public static Intent createIntent(Context context, Topic topic,
			int topicPosition) {
		Intent intent = new Intent(context, TopicsDetailActivity.class);
		intent.putExtra("net.qihoo.forum.activity.topicinfo", (Parcelable) topic);
		intent.putExtra("net.qihoo.forum.activity.topicPostion", topicPosition);
		return intent;
	}

	/**
	 * Starts with request code 1, so the caller's onActivityResult receives the updated topic that
	 * onBackPressed puts into the result.
	 */
	public static void start(Activity activity, Topic topic, int position) {
		Intent intent = createIntent(activity, topic, position);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Fields are read only when the topic extra is present; otherwise topic stays null,
	 * topicPosition stays -1 and shareRequested stays false.
	 */
	private void readIntentExtras(Intent intent) {
		if (intent.getParcelableExtra("net.qihoo.forum.activity.topicinfo") != null) {
			topic = intent.getParcelableExtra("net.qihoo.forum.activity.topicinfo");
			topicPosition = intent.getIntExtra("net.qihoo.forum.activity.topicPostion", -1);
			shareRequested = intent.getBooleanExtra("extra_share", false);
		}
	}

	/**
	 * Position 0 stands for the topic itself, so only then may the report button appear. The popup
	 * is created once and reused, and its content is measured against the display size so it can
	 * sit left of the anchor with both vertical centres aligned.
	 */
	final void showCommentMenu(View v) {
		if (selectedReplyPosition == 0) {
			menuFirstButton.setVisibility(View.VISIBLE);
			menuThirdButton.setVisibility(View.GONE);
		} else {
			menuFirstButton.setVisibility(View.GONE);
			menuThirdButton.setVisibility(View.GONE);
		}
		if (moreMenuWindow == null) {
			moreMenuWindow = new PopupWindow(this);

			moreMenuWindow.setWidth(LayoutParams.WRAP_CONTENT);
			moreMenuWindow.setHeight(LayoutParams.WRAP_CONTENT);

			moreMenuWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_reply));

			moreMenuWindow.setAnimationStyle(R.style.ReplyAnim);
			moreMenuWindow.setFocusable(true);
			moreMenuWindow.setOutsideTouchable(true);
		}
		moreMenuWindow.setContentView(moreMenuView);

		Display display = getWindowManager().getDefaultDisplay();

		Point outSize = new Point();
		display.getSize(outSize);

		moreMenuView.measure(outSize.x, outSize.y);

		// Example: menu height 80 and anchor height 40 give a y offset of -(40+20) = -60 below the
		// anchor's bottom, putting the menu's centre at anchor bottom minus 20, the anchor's own
		// centre.
		moreMenuWindow.showAsDropDown(
				v,
				-moreMenuView.getMeasuredWidth(),
				-(moreMenuView.getMeasuredHeight() / 2 + v.getHeight() / 2));
		moreMenuWindow.update();
	}

	final void replyTo(Reply reply) {
		if (reply == null) {
			return;
		}
		String replyName = "";
		if (reply.author.nickname != null) {
			replyName = reply.author.nickname;
		} else {
			if (reply.author.email != null) {
				replyName = reply.author.email;
			}
		}
		actionBarLayout.setVisibility(View.GONE);
		replyInputLayout.setVisibility(View.VISIBLE);
		replyEditText.setHint("回复给@" + replyName + ":");
		replyEditText.requestFocus();
		ForumUtils.toggleKeyboard(this);
	}

	/**
	 * Adds the just-sent reply to the screen without reloading, using the id from the server. A
	 * top-level reply is appended and scrolled to only once listReady is set. A reply to a comment
	 * is nested under the comment at replyTargetPosition.
	 */
	final void appendReply(String replyId) {
		Reply myReply = new Reply();
		User user = ForumManager.getInstance(getApplication()).getUser();
		myReply.author = new User(user);
		myReply.content = replyEditText.getText().toString();
		if(replyTarget != null){
			myReply.content = (replyEditText.getHint()+replyEditText.getText().toString());//回复评论带层主的名字
		}
		myReply.reply_time = "" + System.currentTimeMillis();
		myReply.rid = replyId;
		if (replyTarget == null) {
			if (listReady) {
				replyAdapter.addReply(myReply);
				replyListView.setSelection(replyAdapter.getCount() - 1);
			}
		} else {
			Reply targetReply = (Reply) replyAdapter.getItem(replyTargetPosition);
			// At most two child replies are kept inline. Null becomes an array of one, and one
			// grows to two by copying. Once two are shown, only son_reply_count goes up, e.g. a
			// third child leaves the array at two and raises the count by one.
			if (targetReply.son_reply == null) {
				targetReply.son_reply = new Reply[] { myReply };
			} else if (targetReply.son_reply.length == 2) {
				targetReply.son_reply_count++;
			} else {
				Reply[] newReplies = new Reply[targetReply.son_reply.length + 1];
				for (int i = 0; i < targetReply.son_reply.length; i++) {
					newReplies[i] = targetReply.son_reply[i];
				}
				newReplies[targetReply.son_reply.length] = myReply;
				targetReply.son_reply = newReplies;
			}
			replyAdapter.notifyDataSetChanged();
		}
		// The bottom counter shows the local count plus one, without waiting for a reload.
		topic.reply_count++;
		replyButtonText.setText(getResources().getString(
				R.string.topic_reply_count, topic.reply_count));
		refreshPraiseView();
		// Clearing both text and hint here also ends reply-to-comment mode for the next send.
		replyEditText.setText("");
		replyEditText.setHint("");
		ForumUtils.hideKeyboard(this);
	}

	/**
	 * Empty on purpose: the activity is an ImageListener only so loadShareBitmap can pass itself
	 * to ImageLoader.get.
	 */
	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	/**
	 * Back closes in this order: the options panel, then the gift panel, and only then the screen.
	 * The adapter is refreshed on leaving the gift panel only if giftPanelUpdated was set.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed");
		if (optionsPanel.getVisibility() == View.VISIBLE) {
			optionsPanel.setVisibility(View.GONE);
			return;
		} else if (giftPanelLayout.getVisibility() == View.VISIBLE) {
			giftPanelLayout.setVisibility(View.GONE);
			actionBarLayout.setVisibility(View.VISIBLE);
			if (giftPanelUpdated) {
				replyAdapter.notifyDataSetChanged();
				giftPanelUpdated = false;
			}
			return;
		}
		// A result is set only when a list position came in through the Intent; it carries the
		// updated topic and whether its favorite was removed.
		if (topicPosition != -1) {
			Intent data = new Intent();
			data.putExtra("net.qihoo.forum.activity.topicinfo", (Parcelable) topic);
			data.putExtra("net.qihoo.forum.activity.topicPostion", topicPosition);
			data.putExtra("net.qihoo.forum.activity.topicDeleteFavorite", favoriteDeleted);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

	/**
	 * Both popups are dismissed before dispatch, so any click inside them closes them, including
	 * broad_cancel, which has no case below.
	 */
	@Override
	public void onClick(View v) {
		if (moreMenuWindow != null) {
			moreMenuWindow.dismiss();
		}

		if (replyMenuWindow != null && replyMenuWindow.isShowing()) {
			replyMenuWindow.dismiss();
		}

		switch (v.getId()) {
		// A tap on the gift panel's own background closes it and brings back the action bar.
		case R.id.sendGiftLayout:// 关闭送礼物面板，回到底部操作栏
			giftPanelLayout.setVisibility(View.GONE);
			actionBarLayout.setVisibility(View.VISIBLE);

			break;
		case R.id.topic_reply:// 回复
			showReplyInput();
			break;
		case R.id.topic_report:// 送出
			showGiftPanel();
			break;
		case R.id.topic_praise:
			onPraiseClicked();
			break;
		case R.id.topic_favorite:
			onFavoriteClicked();
			break;
		case R.id.menu_first_button:
			showMoreMenu();
			break;
		case R.id.menu_second_button:
			// A value of 0 triggers a status fetch instead of opening messaging. A topic with
			// is_anonymous not 0 is addressed with the fixed anonymous nickname rather than the
			// author's.
			ForumManager manager = ForumManager.getInstance(getApplication());
			int xiaozhitiao = manager.getUser().xiaozhitiao;
			if (xiaozhitiao == 0) {
				loadUserStatus();
			} else {
				if (selectedReplyPosition == 0) {
					String nickname = topic.author.nickname;
					if (topic.is_anonymous != 0) {
						nickname = "匿名用户";
					}
					MessageSendActivity.launch(TopicsDetailActivity.this,
							topic.author.uid, nickname);
				} else {
					Reply reply = (Reply) replyAdapter
							.getItem(selectedReplyPosition);
					MessageSendActivity.launch(TopicsDetailActivity.this,
							reply.author.uid, reply.author.nickname);
				}
			}
			break;
		// Report buttons pass codes 1 to 5, which reportTypeName turns into labels.
		case R.id.broad_wating:
			reportWithType(1);
			break;
		case R.id.broad_eroti:
			reportWithType(2);
			break;
		case R.id.broad_harass:
			reportWithType(3);
			break;
		case R.id.broad_secret:
			reportWithType(4);
			break;
		case R.id.broad_other:
			reportWithType(5);
			break;
		case R.id.gift_send:
			sendGift();
			break;
		case R.id.rechargeButton:// 充值的位置
			WebViewPayActivity.launchPay(this, getString(R.string.recharge),
					ApiUrls.TRADE_PAY_URL, true);
			break;
		}
	}

	/**
	 * Swaps the action bar for the reply input and toggles the keyboard; no reply target is set
	 * here.
	 */
	private void showReplyInput() {
		actionBarLayout.setVisibility(View.GONE);
		replyInputLayout.setVisibility(View.VISIBLE);
		replyEditText.requestFocus();
		ForumUtils.toggleKeyboard(this);
	}

	/**
	 * The gift list is loaded only while the gift view has none. The cache is read only after
	 * giftsStale turns false, and a cache miss or empty cache starts AvailableGiftTask, whose
	 * result goes to GiftListCallback.
	 */
	private void showGiftPanel() {
		ForumManager manager = ForumManager.getInstance(getApplication());
		if(!ForumManager.checkLoginAndNetwork(true))return;

		giftPanelLayout.setVisibility(View.VISIBLE);
		actionBarLayout.setVisibility(View.GONE);

		// 设置礼物布局显示的云币
		coinTotalText.setText(manager.getUser().coin_total);

		if (giftView.getAllGifts() == null) {
			List<Gift> giftList = null;
			if (!giftsStale) {
				giftList = AvailableGiftTask.loadCachedGifts();
			}
			if (giftList == null) {
				AvailableGiftTask task = new AvailableGiftTask(
						new GiftListCallback(this), true);
				task.execute();
			} else {
				showGifts(giftList);
			}
		}
	}

	/**
	 * A null list is ignored, leaving the gift view as it was.
	 */
	final void showGifts(List<Gift> gifts) {
		if (gifts != null) {
			giftView.setGifts(gifts, this);
		}
	}

	/**
	 * Praise can only be added: an already praised topic shows a toast and sends nothing.
	 */
	private void onPraiseClicked() {
		if (topic.praise) {
			ToastUtils.showToast(TopicsDetailActivity.this, "您已经点过赞", "", 0,
					true);
		} else {
			praiseTopic();
		}
	}

	private void onFavoriteClicked() {
		boolean fav = !topic.favorite;
		toggleFavorite(fav);
	}

	/**
	 * Opens the full gift list for this topic with the author's nickname.
	 */
	final void openGiftList() {
		GiftsListMoreActivity.start(getApplication(), false, null, topic.mid,
				topic.author.nickname);
	}

	// 送礼物
	private void sendGift() {
		// Gives up when a send is already running or no gift is selected. It also stops when the
		// coin balance is below the price, e.g. balance "10.0" and price 12 show a toast.
		if (giftSending) {
			return;
		}
		Gift selectedGift = giftView.getSelectGift();
		if (selectedGift == null) {
			return;
		}
		ForumManager manager = ForumManager.getInstance(getApplication());

		if (Float.parseFloat(manager.getUser().coin_total) < selectedGift.price) {
			ToastUtils.showToast(this, "您的云币不够哦", "", 0, true);
			return;
		}
		giftSending = true;
		giftLoadingLayout.setVisibility(View.VISIBLE);
		Message message = Message.obtain();
		message.what = 1;
		// Message 1 reaches uiHandler 1500 ms later, unless the send fails or is cancelled first.
		uiHandler.sendMessageDelayed(message, 1500);

		// 送出礼物的时候，直接本地扣费
		manager.getUser().coin_total = Float.toString(Float
				.parseFloat(manager.getUser().coin_total)
				- selectedGift.price);

		SendGiftTask task = new SendGiftTask(new GiftSendCallback(this,
				selectedGift), false, topic.mid, selectedGift.giftId);
		task.execute();
	}

	/**
	 * Runs last in onCreate, after readIntentExtras, so an "extra_share" request from the caller
	 * opens the options panel immediately.
	 */
	private void bindViews() {
		optionsPanel = (LinearLayout) findViewById(R.id.options_panel);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		shareIcon = (ImageView) findViewById(R.id.share_icon);
		commentIcon = (ImageView) findViewById(R.id.comment_icon);
		moreIcon = (ImageView) findViewById(R.id.more_icon);

		TopicsDetailClickListener listener = new TopicsDetailClickListener(this);
		optionsPanel.setOnClickListener(listener);
		bottomBar.setOnClickListener(listener);
		shareIcon.setOnClickListener(listener);
		commentIcon.setOnClickListener(listener);
		moreIcon.setOnClickListener(listener);

		if (shareRequested && optionsPanel.getVisibility() == View.GONE) {
			optionsPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Selection changes are ignored while a send is running, so the send button keeps its state
	 * until giftSending is cleared.
	 */
	@Override
	public void onGiftSelected(Gift gift) {
		if (!giftSending) {
			if (gift != null) {
				giftSendIcon.setEnabled(true);
				giftSendIcon.setImageResource(R.drawable.btn_sendgift_on);
			} else {
				giftSendIcon.setEnabled(false);
				giftSendIcon.setImageResource(R.drawable.btn_sendgift_off);
			}
		}
	}

	/**
	 * Offers the topic's web link through the system share chooser as plain text; the subject is a
	 * fixed string.
	 */
	final void shareTopicLink() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "http://forum-site.example/index.php/H5/detail?feed_id=" + topic.mid);
		startActivity(Intent.createChooser(sendIntent, "分享"));
	}

	/**
	 * The receiver is registered before sharing so a success broadcast sent during the share is
	 * caught; the flag is passed on to shareWebpage as it stands, and the bitmap may be null.
	 */
	final void shareTopic(boolean shareToWeChartMoments) {
		WeChatShare share = WeChatShare.getInstance(this);
		registerShareReceiver();
		share.shareWebpage("http://forum-site.example/index.php/H5/detail?feed_id=" + topic.mid, topic.title,
				topic.content, loadShareBitmap(), shareToWeChartMoments);
	}

	/**
	 * Any earlier receiver is unregistered first, so sharing several times never leaves two
	 * receivers registered; onDestroy unregisters the last one.
	 */
	private void registerShareReceiver() {
		if (shareReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
		}
		shareReceiver = new ShareSuccessReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brisatix.forum.activity.ACTION_WXSHARE_SUCCESSED");
		LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver,
				filter);
	}

	/**
	 * Requests the page held in replyPage; this method never changes that value.
	 */
	private Map<String, String> buildPageParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("section_id", topic.section_id);
		params.put("topic_id", topic.mid);
		params.put("page", "" + replyPage);
		params.put("type", "json");
		return params;
	}

	/**
	 * Loads the gifts received by this topic through ReceivedGiftTask without a progress dialog;
	 * GiftLoadCallback handles the result.
	 */
	private void loadGiftList() {
		if (!ForumManager.checkLoginAndNetwork(false)) {
			return;
		}

		ReceivedGiftTask task = new ReceivedGiftTask(new GiftLoadCallback(this),
				false, topic.mid, 0, 4);
		task.execute();
	}

	/**
	 * Requests one reply page per call with a progress dialog; both onCreate and the scroll
	 * listener call it.
	 */
	final void loadReplies() {
		if (!ForumManager.checkLoginAndNetwork(false)) {
			return;
		}

		Map<String, String> params = buildPageParams();

		ForumManager.addRequest(new JsonObjectRequest(Method.POST,
				ApiUrls.REPLIES_INFO_URL, params, replyListListener(),
				loadReplyErrorListener()));
		showProgress(this, null);
	}

	private Listener<JSONObject> replyListListener() {
		return new ReplyListResponseListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * getCount includes the footer, so reaching the last position means the footer is visible.
	 * Example: 20 replies plus the footer give a count of 21, and last visible position 20 loads
	 * the next page. A detached footer stops any further loading.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (replyListView.getFooterViewsCount() > 0) {
					loadReplies();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	/**
	 * readIntentExtras must run first, because every request below builds its params from topic.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_details);
		setActionBarTitle("帖子详情");

		readIntentExtras(getIntent());

		popupAnchorLayout = (RelativeLayout) findViewById(R.id.anchorPointLayout);

		// Initialize the ListView
		replyListView = (ListView) findViewById(R.id.topic_reply_list);
		replyListView.setVerticalScrollBarEnabled(false);

		replyFooterView = LayoutInflater.from(this).inflate(
				R.layout.refresh_footer, replyListView, false);
		// The footer is added before setAdapter, which older ListView versions require, and is not
		// selectable; its own click listener handles taps.
		replyListView.addFooterView(replyFooterView, null, false);
		replyFooterView
				.setOnClickListener(new TopicsDetailRefreshClickListener(this));
		replyAdapter = new ReplyAdapter(this, this);
		replyListView.setAdapter(replyAdapter);
		// The adapter also takes item clicks, so it must exist before being set as the click
		// listener.
		replyListView.setOnItemClickListener(replyAdapter);
		replyListView.setOnScrollListener(this);
		replyListView.setOnTouchListener(new DetailTouchListener(this));

		replyInputLayout = (RelativeLayout) findViewById(R.id.topic_reply_content);
		replyEditText = (EditText) findViewById(R.id.reply_edit);

		sendGiftButton = (Button) findViewById(R.id.send_button);
		sendGiftButton.setOnClickListener(new TopicsDetailButtonClickListener(this));

		actionBarLayout = (LinearLayout) findViewById(R.id.detail_action_bar_list);
		replyButtonText = (TextView) findViewById(R.id.topic_reply);
		reportButtonText = (TextView) findViewById(R.id.topic_report);
		praiseText = (TextView) findViewById(R.id.topic_praise);
		favoriteText = (TextView) findViewById(R.id.topic_favorite);

		replyButtonText.setOnClickListener(this);
		reportButtonText.setOnClickListener(this);
		praiseText.setOnClickListener(this);
		favoriteText.setOnClickListener(this);

		giftPanelLayout = (LinearLayout) findViewById(R.id.sendGiftLayout);
		rechargeLayout = (LinearLayout) findViewById(R.id.rechargeLayout);
		coinTotalText = (TextView) findViewById(R.id.coin_total);
		rechargeText = (TextView) findViewById(R.id.rechargeButton);
		rechargeText.setText(Html.fromHtml("<u>充值</u>"));
		giftView = (AvailableGiftView) findViewById(R.id.gift_available);
		giftSendIcon = (ImageView) findViewById(R.id.gift_send);
		giftSendIcon.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
		giftPanelLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);

		giftLoadingLayout = (LinearLayout) findViewById(R.id.giftLoadingLayout);
		giftContentLayout = (LinearLayout) findViewById(R.id.topic_giftInfo);
		giftImage = (CustomNetworkImageView) findViewById(R.id.gitInfoImg);
		giftNameText = (TextView) findViewById(R.id.giftInfoName);

		// Three requests go out together and may answer in any order.
		requestTopicDetail();
		loadGiftList();
		loadReplies();
		// initReplyMenu fills moreMenuView, used by showCommentMenu, and initMoreMenu fills
		// replyMenuView, used by showMoreMenu; both must run before those popups are shown.
		initReplyMenu();
		initMoreMenu();
		bindViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Unregisters the share receiver so the local broadcast manager no longer holds this activity.
	 */
	@Override
	protected void onDestroy() {
		if (shareReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
			shareReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	/**
	 * The share item only toggles the options panel; the share itself starts from that panel's
	 * icons.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_share_topic) {
			if (optionsPanel.getVisibility() == View.GONE) {
				optionsPanel.setVisibility(View.VISIBLE);
			} else {
				optionsPanel.setVisibility(View.GONE);
			}
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Inflates the report choices and routes all six to onClick; cancel relies only on the popup
	 * dismissal at the top of onClick.
	 */
	private void initMoreMenu() {
		replyMenuView = View.inflate(this, R.layout.topic_detail_button,
				null);

		LinearLayout broadWating = (LinearLayout) replyMenuView
				.findViewById(R.id.broad_wating);
		LinearLayout broadEroti = (LinearLayout) replyMenuView
				.findViewById(R.id.broad_eroti);
		LinearLayout broadHarass = (LinearLayout) replyMenuView
				.findViewById(R.id.broad_harass);
		LinearLayout broadSecret = (LinearLayout) replyMenuView
				.findViewById(R.id.broad_secret);
		LinearLayout broadOther = (LinearLayout) replyMenuView
				.findViewById(R.id.broad_other);
		LinearLayout broadCancel = (LinearLayout) replyMenuView
				.findViewById(R.id.broad_cancel);
		broadWating.setOnClickListener(this);
		broadEroti.setOnClickListener(this);
		broadHarass.setOnClickListener(this);
		broadSecret.setOnClickListener(this);
		broadOther.setOnClickListener(this);
		broadCancel.setOnClickListener(this);

	}

	/**
	 * Builds the report popup once, full width with the action bar colour, then dims the window to
	 * half opacity and shows it at the bottom of the anchor; PopupDismissListener handles the
	 * dismiss.
	 */
	private void showMoreMenu() {
		if (replyMenuWindow == null) {
			replyMenuWindow = new PopupWindow(this);

			replyMenuWindow.setWidth(LayoutParams.MATCH_PARENT);
			replyMenuWindow.setHeight(LayoutParams.WRAP_CONTENT);

			replyMenuWindow.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.actionbar_bg)));

			replyMenuWindow.setAnimationStyle(R.style.AnimBottom);
			replyMenuWindow.setFocusable(true);
			replyMenuWindow.setOutsideTouchable(true);
			replyMenuWindow
					.setOnDismissListener(new PopupDismissListener(this));
		}
		ForumUtils.setWindowAlpha(0.5f, this);
		replyMenuWindow.setContentView(replyMenuView);
		replyMenuWindow.showAtLocation(popupAnchorLayout, Gravity.BOTTOM, 0, 0);
		replyMenuWindow.update();
	}

	/**
	 * Inflates the per-item comment menu and routes its three buttons to onClick.
	 */
	private void initReplyMenu() {
		moreMenuView = View.inflate(this, R.layout.comment_commit_item, null);
		menuFirstButton = (Button) moreMenuView
				.findViewById(R.id.menu_first_button);
		menuSecondButton = (Button) moreMenuView
				.findViewById(R.id.menu_second_button);
		menuThirdButton = (Button) moreMenuView
				.findViewById(R.id.menu_third_button);

		menuFirstButton.setOnClickListener(this);
		menuSecondButton.setOnClickListener(this);
		menuThirdButton.setOnClickListener(this);
	}

	/**
	 * Each error factory returns a new listener bound to this activity, one class per request
	 * kind.
	 */
	protected ErrorListener loadReplyErrorListener() {
		return new ReplyErrorListener2(this);
	}

	protected ErrorListener sendReplyErrorListener() {
		return new ReplyErrorListener(this);
	}

	protected ErrorListener topicErrorListener() {
		return new SilentDetailErrorListener(this);
	}

	protected ErrorListener praiseErrorListener() {
		return new PraiseRequestErrorListener(this);
	}

	protected ErrorListener favoriteErrorListener() {
		return new FavoriteErrorListener(this);
	}

	protected ErrorListener reportErrorListener() {
		return new ReportErrorListener(this);
	}

	protected ErrorListener userStatusErrorListener() {
		return new NetworkErrorListener(this);
	}

	protected ErrorListener recordViewErrorListener() {
		return new SilentErrorListener(this);
	}

}
