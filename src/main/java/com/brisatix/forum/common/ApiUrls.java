package com.brisatix.forum.common;

import com.obvetix.ilove.ILove;

/**
 * Addresses of the HTTP API. All are built on ILove.HTTP_API_HOST / HTTPS_API_HOST, which
 * ILove sets from the server-address setting before any of these is read. Templates with
 * %s / %d placeholders are filled by the callers with String.format.
 */
public final class ApiUrls {
	private static final String HTTP = ILove.HTTP_API_HOST;
	private static final String HTTPS = ILove.HTTPS_API_HOST;

	// forum session
	public static final String LOGIN_URL = HTTPS + "forum/login";
	public static final String SECTION_VERSION_URL = HTTP + "forum/section";
	public static final String UPDATE_URL = HTTP + "app/update";
	public static final String BBS_LOGIN_URL = HTTPS + "bbs/login?account=%s&passwd=%s";
	public static final String INVITATION_CODE_URL = HTTP + "user/invite_code";

	// topics and replies
	public static final String TOPIC_NEW_URL = HTTP + "forum/topic/list";
	public static final String TOPIC_PRAISE_URL = HTTP + "forum/topic/praise";
	public static final String TOPIC_INFO_URL = HTTP + "forum/topic/info";
	public static final String TOPIC_INFO_BY_ID_URL = HTTP + "forum/topic/detail";
	public static final String TOPIC_SEND_URL = HTTP + "forum/topic/send";
	public static final String PIC_UPLOAD_URL = HTTP + "forum/pic/upload";
	public static final String REPLIES_INFO_URL = HTTP + "forum/reply/list";
	public static final String REPLIES_TO_URL = HTTP + "forum/reply/send";
	public static final String FAVORITE_URL = HTTP + "forum/favorite";
	public static final String USER_REQUEST_URL = HTTP + "forum/report";
	public static final String SHARE_LOG_URL = HTTP + "forum/share/log";
	public static final String USER_AUTH_INFO_URL = HTTP + "forum/user/auth";
	public static final String USER_TOPICS_URL = HTTP + "forum/user/topics";
	public static final String USER_FAVORITES_URL = HTTP + "forum/user/favorites";
	public static final String USER_REPLIES_URL = HTTP + "forum/user/replies";
	public static final String TOPIC_REMOVE_URL = HTTP + "forum/topic/delete";

	// private notes
	public static final String PRIVATE_MESSAGE_INFO_URL = HTTP + "forum/note/detail";
	public static final String PRIVATE_MESSAGE_URL = HTTP + "forum/note/send";
	public static final String PRIVATE_MESSAGE_LIST_URL = HTTP + "forum/note/list";
	public static final String PRIVATE_MESSAGE_DELETE_URL = HTTP + "forum/note/delete";

	// missions, sign-in, feedback
	public static final String MISSION_DAILY_URL = HTTP + "forum/mission/daily";
	public static final String MISSION_FRIEND_ADD_URL = HTTP + "forum/mission/friend_add";
	public static final String SIGN_IN_URL = HTTP + "forum/signin";
	public static final String FEEDBACK_URL = HTTP + "forum/feedback";

	// ads, gifts, web pages
	public static final String AD_GET_URL = HTTP + "ad/list";
	public static final String GIFT_AVAILABLE_URL = HTTP + "gift/available";
	public static final String GIFT_RECEIVED_URL = HTTP + "gift/received?jid=%s&page=%d&page_size=%d";
	public static final String GIFT_RECEIVED_BY_MID_URL = HTTP + "gift/received_by_topic?mid=%s&page=%d&page_size=%d";
	public static final String GIFT_SEND_URL = HTTP + "gift/send?jid=%s&gift_id=%s";
	public static final String GIFT_SEND_BY_MID_URL = HTTP + "gift/send_by_topic?mid=%s&gift_id=%s";
	public static final String GIFT_TOP_SENDER_URL = HTTP + "gift/top_sender?jid=%s";
	public static final String GIFT_MEILI_RANKLIST_URL = HTTP + "web/ranklist/meili";
	public static final String GIFT_TUHAO_RANKLIST_URL = HTTP + "web/ranklist/tuhao";
	public static final String TRADE_PAY_URL = HTTPS + "web/pay";
	public static final String RECHARGE_URL = HTTPS + "web/recharge";
	public static final String EXCHANGE_GIFT_LIST_URL = HTTP + "web/exchange";
	public static final String HUDONG_INSTRUCTIONS_URL = HTTP + "web/hudong";

	// user attributes and album
	public static final String USER_MY_URL = HTTP + "user/my?jid=%s";
	public static final String USER_EXTRA_INFO_URL = HTTP + "user/extra?jid=%s";
	public static final String USER_EXTRA_INFO_FORMAT_URL = HTTP + "user/extra/set?jid=%s&key=%s&value=%s";
	public static final String ALBUM_GET_ALL_URL = HTTP + "album/list?jid=%s";
	public static final String ALBUM_ADD_URL = HTTP + "album/add";
	public static final String ALBUM_TEST_URL = HTTP + "album/test";
	public static final String TOPIC_DELETE_URL = HTTP + "album/delete?id=%s";

	// chat images
	public static final String IM_PRIVATE_GET_URL = HTTP + "im/private?id=%s";
	public static final String IM_GET_URL = HTTP + "im/get";
	public static final String UPLOAD_IMAGE_URL = HTTP + "im/upload";
	public static final String SEND_TRADE_IMAGE_URL = HTTP + "im/trade_image";

	private ApiUrls() {
	}
}
