/*
 * Keeps the forum session for the app as a lazily created singleton. getInstance stores the
 * Application and builds the one instance, which restores the user, counters, notification
 * switches and device hints from the user_info preferences, and starts a login when no forum
 * account is stored but Account holds credentials. login() posts the Account credentials through
 * Volley via addRequest, and LoginSuccessListener hands the parsed User back through setUser,
 * which persists it. The methods that take server data (coins, permissions, invite code, avatar
 * and so on) first call isLoggedIn, which can itself start a login, and drop their data while the
 * session is missing. Section id and shop URL live in a separate configure_table file that logout
 * leaves intact.
 */
package com.brisatix.forum;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisatix.forum.cache.JsonObjectRequest;
import com.brisatix.forum.cache.RequestManager;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.model.User;
import com.brisatix.security.LockManager;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.activity.DeviceKind;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.NotificationSettings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumManager {
    public final static String TAG = ILove.TAG + ForumManager.class.getSimpleName();
    public static String serverUrl = ApiUrls.UPDATE_URL;

    /**
     * Set by getInstance and read by every other method, including the static ones and the toast
     * runnables, so getInstance must run before any of them.
     */
    static Application app = null;
    public static ForumManager instance = null;

    /**
     * Static so it spans instances; login() sets it, and it is cleared by the login listeners, by
     * a refused addRequest or by release, which lets login() queue only one request at a time.
     */
    static boolean loginInProgress = false;
    /**
     * Local half of the session state; isLoggedIn also requires Account to report a login. It is
     * true after construction when a forum account is stored and after setUser or saveUser, and
     * false after logout.
     */
    public boolean loggedIn = false;
    /**
     * One slot only: setListener replaces any previous callback, and removeListener empties the
     * slot whichever callback it is given.
     */
    LoginCallback listener = null;

    private User user;

    private String updateInfo;
    private NotificationSettings notificationSettings;
    private int columnCount;
    private long receivedGiftId;

    /**
     * These three default to true and are stored under user_info, so logout resets them on the
     * next load.
     */
    private boolean twoDevicesHint = true;
    private boolean otherDeviceHint = true;
    private boolean myDeviceHint = true;

    private boolean privateMessageEnabled = false;
    private boolean replyEnabled = false;
    private boolean giftEnabled = false;
    private boolean loadImgOnMobile = false;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that first called
     * getInstance; the permission toasts run on that thread.
     */
    private Handler handler = null;

    /**
     * Requires app to be set, which getInstance does first. Only the presence of the stored
     * Forum.account decides the starting loggedIn value; the stored token is not checked here.
     */
    public ForumManager() {
        SharedPreferences settings = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if (settings.getString("Forum.account", null) == null) {
            loggedIn = false;
            user = null;
            // With no stored forum session but saved Account credentials, a login request is
            // queued at once; it completes later through LoginSuccessListener.
            Account loginAccount = Account.getInstance(app);
            if (loginAccount.getUsername() != null && loginAccount.getPassword() != null) {
                login();
            }
        } else {
            loggedIn = true;
        }
        // A User is built from preferences in every case, so user is non-null after construction
        // even when logged out; each missing key falls back to its default, for example sex to "U"
        // and the counters to 0.
        user = new User();
        user.nickname = settings.getString("Forum.nickname", "");
        user.account = settings.getString("Forum.account", "");
        user.passwd = settings.getString("Forum.passwd", "");
        user.touxiang = settings.getString("Forum.avatarurl", "");
        user.sex = settings.getString("Forum.sex", "U");
        user.uid = settings.getString("Forum.userid", "");
        user.sessionKey = settings.getString("Forum.accessToken", "");
        user.coin_total = settings.getString("Forum.coinTotal", "");
        user.level = settings.getString("Forum.level", "");
        user.SurplusCoin = settings.getString("Forum.surplusCoin", "");
        user.meilis = settings.getString("Forum.meilis", "");
        user.xiaozhitiao = settings.getInt("Forum.xiaozhitiao", 0);
        user.jiahaoyou = settings.getInt("Forum.jiahaoyou", 0);
        user.nicknameSearch = settings.getInt("Forum.nicknameSearch", 0);
        user.inviteCode = settings.getString("Forum.inviteCode", "");
        // columnCount defaults to 1, the three message switches to false, and the notification
        // switches to true.
        columnCount = settings.getInt("Forum.columnCount", 1);
        privateMessageEnabled = settings.getBoolean("message.privateMessage", false);
        replyEnabled = settings.getBoolean("message.reply", false);
        giftEnabled = settings.getBoolean("message.gift", false);
        receivedGiftId = settings.getLong("received.new.gift.id", 0);
        loadImgOnMobile = settings.getBoolean("setting.load.img.on.mobile", false);
        // Each switch is read from the same key that saveNotificationSettings writes its getter
        // to, so every value comes back unchanged after a restart.
        notificationSettings = new NotificationSettings();
        notificationSettings.setVisibleNotify(settings.getBoolean("Forum.notification.alarm", true));
        notificationSettings.setSoundNotify(settings.getBoolean("Forum.notification.vibrate", true));
        notificationSettings.setVibrateNotify(settings.getBoolean("Forum.notification.sound", true));
        notificationSettings.setLightsNotify(settings.getBoolean("Forum.notification.led", true));
        notificationSettings.setHideContent(settings.getBoolean("Forum.notification.showDetail", true));
        notificationSettings.setNotifyEnabled(settings.getBoolean("setting.notify.toogle", true));
        notificationSettings.setReplyNotify(settings.getBoolean("setting.replay_toggle", true));
        notificationSettings.setUnreadNotify(settings.getBoolean("setting.talk.toggle", true));
        notificationSettings.setPrivateNotify(settings.getBoolean("setting.xiaozhitiao", true));
        notificationSettings.setSoundEnabled(settings.getBoolean("setting.content.toggle", true));
        twoDevicesHint = settings.getBoolean("wolkamo.mode.twodevices.hint", true);
        otherDeviceHint = settings.getBoolean("wolkamo.mode.otherdevice.hint", true);
        myDeviceHint = settings.getBoolean("wolkmao.mode.mydevice.hint", true);
        handler = new Handler();
    }

    /**
     * Called by LoginSuccessListener with the freshly parsed user. Account's nickname and sex,
     * when non-null, replace the server values, and the lock is marked passed. The user and the
     * notification settings are written before loggedIn is set, so preferences already hold them
     * once the session counts as active.
     */
    void setUser(User user1) {
        user = user1;
        syncUserFromAccount();
        LockManager.setPassed(true);
        saveUser();
        saveNotificationSettings();
        loggedIn = true;
    }

    /**
     * Reads the optional coin and meili blocks from response.datas and shows a toast with the
     * given text and the signed amount. Example: coin "5" with action "add" gives "+5" plus the
     * coin unit, and any other action gives "-5"; a coin of "0" still shows the toast with an
     * empty detail, while a meili of "0" only logs. A missing datas or meili key throws
     * JSONException, which is caught and printed, so a coin toast already shown stays and no meili
     * toast follows.
     */
    public static void showRewardToast(JSONObject response, String toast) {
        try {
            JSONObject datas = response.getJSONObject("datas");
            if (datas != null && datas.has("coin")) {
                if (datas.getString("coin") != null) {
                    JSONObject coinOBJ = datas.getJSONObject("coin");
                    String coin = coinOBJ.getString("coin");
                    if (coin != null && Float.parseFloat(coin) != 0) {
                        String action = coinOBJ.getString("action");
                        if (action.equalsIgnoreCase("add")) {
                            coin = "+" + coin + "云币";
                        } else {
                            coin = "-" + coin + "云币";
                        }
                    } else {
                        coin = "";
                    }
                    ToastUtils.showToast(app, toast, coin, 0, true);
                }
                if (datas.getString("meili") != null) {
                    JSONObject meili = datas.getJSONObject("meili");
                    String meiliStr = meili.getString("meili");
                    String action;
                    if (meiliStr == null || Float.parseFloat(meiliStr) == 0) {
                        Log.v("TAG", "魅力值为0");
                    } else {
                        action = meili.getString("action");
                        if (action.equalsIgnoreCase("add")) {
                            meiliStr = "+" + meiliStr + "魅力值";
                        } else {
                            meiliStr = "-" + meiliStr + "魅力值";
                        }
                        ToastUtils.showToast(app, toast, meiliStr, 0, true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues req only while the network is connected; otherwise it shows a network toast and
     * returns false, and login() relies on that result to clear its flag.
     */
    public static boolean addRequest(Request<?> req) {
        if (ForumUtils.isNetworkConnected(app)) {
            RequestManager.addRequest(req, app);
            return true;
        } else {
            ForumUtils.showToast(app, "网络异常");
            return false;
        }
    }

    /**
     * Gate for user actions; needs instance to exist. A missing section id starts a background
     * fetch without waiting for it. With requireLogin set and no active forum session, an Account
     * that is logged in gets a retry-later message and one that is not gets a log-in prompt;
     * isLoggedIn may itself queue a login here. The network check runs after that, also when
     * requireLogin is false.
     */
    public static boolean checkLoginAndNetwork(boolean requireLogin) {
        if (instance.getSectionCurrent() == null) {
            instance.fetchSection();
        }
        if (!instance.isLoggedIn() && requireLogin) {
            if (Account.getInstance(app).isLogined()) {
                ToastUtils.showToast(app, "网络错误，请稍后重试", "", 0, true);
            } else {
                ToastUtils.showToast(app, "请先登录账号", "", 0, true);
            }
            return false;
        }
        if (!ForumUtils.isNetworkConnected(app)) {
            ToastUtils.showToast(app, "网络异常", "", 0, true);
            return false;
        }
        return true;
    }

    /**
     * configure_table is not cleared by logout, so the section id and shop URL survive it.
     */
    void saveSectionCurrent(String s) {
        SharedPreferences.Editor editor = app.getSharedPreferences("configure_table", Context.MODE_PRIVATE).edit();
        editor.putString("section_current", s);
        editor.commit();
    }

    void saveShopUrl(String shopUrl) {
        SharedPreferences.Editor editor = app.getSharedPreferences("configure_table", Context.MODE_PRIVATE).edit();
        editor.putString("shop_url", shopUrl);
        editor.commit();
    }

    /**
     * t is read back by needCheckin as milliseconds through new Date(t).
     */
    public static void saveCheckinTime(long t) {
        Log.v(TAG, "签到成功时间" + t);
        SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putLong("checkin_time", t);
        editor.commit();
    }

    private static long loadCheckinTime() {
        return app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getLong("checkin_time", 0);
    }

    /**
     * True when no check-in was ever stored (0, which also holds after logout clears user_info) or
     * when ForumUtils.daysBetween reports a nonzero gap between the stored time and now.
     */
    public static synchronized boolean needCheckin() {
        return (loadCheckinTime() == 0) || (ForumUtils.daysBetween(new Date(loadCheckinTime()), new Date()) != 0);
    }

    /**
     * Returns true once, then false until resetFirstLoad sets the flag again; a missing flag
     * counts as a first load, and the flag is cleared and committed before returning.
     */
    public static boolean consumeFirstLoad() {
        SharedPreferences pref = app.getSharedPreferences("configure_table", Context.MODE_PRIVATE);
        if (pref.getBoolean("isFirstload", true)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isFirstload", false);
            editor.commit();
            return true;
        }
        return false;
    }

    public static void resetFirstLoad() {
        SharedPreferences.Editor editor = app.getSharedPreferences("configure_table", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstload", true);
        editor.commit();
    }

    /**
     * Built from Account on every login, so a changed address or password applies to the next
     * attempt.
     */
    private Map<String, String> buildLoginParams() {
        Account account = Account.getInstance(app);
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account.getBareAddress());
        params.put("passwd", account.getPassword());
        params.put("type", "json");
        return params;
    }

    /**
     * Copies only a non-null nickname and sex from Account and leaves the other fields as they
     * are; requires user to be non-null.
     */
    private void syncUserFromAccount() {
        Account account = Account.getInstance(app);
        if (account.getNickname() != null) {
            user.nickname = new String(account.getNickname());
        }
        if (account.getSex() != null) {
            user.sex = new String(account.getSex());
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Writes preferences only when the value changes; setting the same count does nothing.
     */
    public void setColumnCount(int columnCount) {
        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;
            SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putInt("Forum.columnCount", this.columnCount);
            editor.commit();
        }
    }

    /**
     * Stored under user_info, so logout clears it and getLastUpdateTime returns 0 again.
     */
    public void setLastUpdateTime(long time) {
        SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putLong("last_update_time", time);
        editor.commit();
    }

    /**
     * Creates the instance on the first call and ignores _app on later calls until release clears
     * instance. It synchronizes on the class, as release's block does, so construction and release
     * do not interleave.
     */
    public static synchronized ForumManager getInstance(final Application _app) {
        if (instance == null) {
            app = _app;
            instance = new ForumManager();
        }
        return instance;
    }

    public void setListener(LoginCallback ln) {
        listener = ln;
    }

    /**
     * Updates one hint in memory, then writes all three, so the stored values match the fields
     * after each call; a kind with no case only rewrites the current values. The keys must stay
     * exactly as the constructor reads them.
     */
    public void setDeviceHint(DeviceKind deviceKind, boolean hint) {
        switch (deviceKind) {
            case MY_DEVICE:
                myDeviceHint = hint;
                break;
            case TWO_DEVICES:
                twoDevicesHint = hint;
                break;
            case OTHER_DEVICE:
                otherDeviceHint = hint;
                break;
        }
        SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("wolkamo.mode.twodevices.hint", twoDevicesHint);
        editor.putBoolean("wolkamo.mode.otherdevice.hint", otherDeviceHint);
        editor.putBoolean("wolkmao.mode.mydevice.hint", myDeviceHint);
        editor.commit();
    }

    /**
     * Caches the update descriptor of a newer version, in memory and in preferences.
     */
    public void setUpdateInfo(String info) {
        updateInfo = info;
        SharedPreferences settings = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("UPDATE_INFO", info);
        editor.commit();
    }

    /**
     * Without an active session it starts a login and discards datas. Otherwise the four values
     * are copied to user and persisted. If a key is missing, the JSONException is thrown at that
     * key: fields assigned before it keep their new values in memory, and nothing is written to
     * preferences.
     */
    public void updateCoinInfo(JSONObject datas) {
        if (!isLoggedIn()) {
            login();
            return;
        } else {
            try {
                user.coin_total = datas.getString("coins");
                user.level = datas.getString("level");
                user.SurplusCoin = datas.getString("SurplusCoin");
                user.meilis = datas.getString("meilis");
                SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                editor.putString("Forum.coinTotal", user.coin_total);
                editor.putString("Forum.level", user.level);
                editor.putString("Forum.surplusCoin", user.SurplusCoin);
                editor.putString("Forum.meilis", user.meilis);
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Kinds with no case here report true.
     */
    public boolean getDeviceHint(DeviceKind kind) {
        boolean hint;
        switch (kind) {
            case MY_DEVICE:
                hint = myDeviceHint;
                break;
            case TWO_DEVICES:
                hint = twoDevicesHint;
                break;
            case OTHER_DEVICE:
                hint = otherDeviceHint;
                break;
            default:
                hint = true;
                break;
        }
        return hint;
    }


    /**
     * Writes every user field to user_info and marks the session active. It needs a non-null user,
     * so after logout it cannot run until setUser supplies one. The avatar URL is stored from
     * user.avatar and read back by the constructor into touxiang, which is why updateAvatar and
     * the login listener set both fields.
     */
    public void saveUser() {
        loggedIn = true;

        SharedPreferences settings = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Forum.nickname", user.nickname);
        editor.putString("Forum.account", user.account);
        editor.putString("Forum.passwd", user.passwd);
        editor.putString("Forum.avatarurl", user.avatar);
        editor.putString("Forum.sex", user.sex);
        editor.putString("Forum.userid", user.uid);
        editor.putString("Forum.accessToken", user.sessionKey);
        editor.putString("Forum.coinTotal", user.coin_total);
        editor.putString("Forum.level", user.level);
        editor.putString("Forum.surplusCoin", user.SurplusCoin);
        editor.putString("Forum.meilis", user.meilis);
        editor.putInt("Forum.xiaozhitiao", user.xiaozhitiao);
        editor.putInt("Forum.jiahaoyou", user.jiahaoyou);
        editor.putInt("Forum.nicknameSearch", user.nicknameSearch);
        editor.putString("Forum.inviteCode", user.inviteCode);
        editor.commit();
    }

    /**
     * Written on every call, even when the id is unchanged.
     */
    public void setReceivedGiftId(long receivedGiftId) {
        this.receivedGiftId = receivedGiftId;
        SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putLong("received.new.gift.id", this.receivedGiftId);
        editor.commit();
    }

    public void removeListener(LoginCallback ln) {
        listener = null;
    }


    /**
     * A missing session starts a login, and the value is dropped rather than kept for later.
     */
    public void setCoinTotal(String coins) {
        if (!isLoggedIn()) {
            login();
            return;
        } else {
            user.coin_total = coins;
            SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putString("Forum.coinTotal", user.coin_total);
            editor.commit();
        }
    }

    /**
     * Toasts fire only on a change from 0 to 1: stored 0 and server 1 posts the runnable, while
     * stored 1 and server 1 posts nothing. They are posted to handler and run later on its thread.
     * A missing key makes datas.get throw, and the exception is swallowed; nothing then reaches
     * preferences, not even a value already updated in memory.
     */
    public void updatePermissions(JSONObject datas) {
        if (!isLoggedIn()) {
            login();
            return;
        } else {
            try {
                SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                if (datas.get("xiaozhitiao") != null) {
                    if (user.xiaozhitiao == 0 && datas.getInt("xiaozhitiao") == 1) {
                        handler.post(new GiftToastRunnable(this));
                    }
                    user.xiaozhitiao = datas.getInt("xiaozhitiao");
                    Log.v(TAG, "小纸条权限：" + user.xiaozhitiao);
                }
                if (datas.get("jiahaoyou") != null) {
                    if (user.jiahaoyou == 0 && datas.getInt("jiahaoyou") == 1) {
                        handler.post(new FriendToastRunnable(this));
                    }
                    user.jiahaoyou = datas.getInt("jiahaoyou");
                    Log.v(TAG, "加好友权限：" + user.jiahaoyou);
                }
                editor.putInt("Forum.xiaozhitiao", user.xiaozhitiao);
                editor.putInt("Forum.jiahaoyou", user.jiahaoyou);
                editor.commit();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Writes only when the value changes; setGift and setReply follow the same rule.
     */
    public void setPrivateMessage(boolean privateMessageEnabled) {
        if (this.privateMessageEnabled != privateMessageEnabled) {
            this.privateMessageEnabled = privateMessageEnabled;
            SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putBoolean("message.privateMessage", this.privateMessageEnabled);
            editor.commit();
        }
    }

    /**
     * Counterpart of the constructor's reads. Changes made to the object from
     * getNotificationSettings stay in memory until this runs.
     */
    public void saveNotificationSettings() {
        SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("Forum.notification.alarm", notificationSettings.getVisibleNotify());
        editor.putBoolean("Forum.notification.vibrate", notificationSettings.getSoundNotify());
        editor.putBoolean("Forum.notification.led", notificationSettings.getLightsNotify());
        editor.putBoolean("Forum.notification.sound", notificationSettings.getVibrateNotify());
        editor.putBoolean("Forum.notification.showDetail", notificationSettings.getHideContent());
        editor.putBoolean("setting.notify.toogle", notificationSettings.getNotifyEnabled());
        editor.putBoolean("setting.replay_toggle", notificationSettings.getReplyNotify());
        editor.putBoolean("setting.talk.toggle", notificationSettings.getUnreadNotify());
        editor.putBoolean("setting.xiaozhitiao", notificationSettings.getPrivateNotify());
        editor.putBoolean("setting.content.toggle", notificationSettings.getSoundEnabled());
        editor.commit();
    }

    /**
     * Reads "open" twice, first as a string and then as an int; a missing key or a non-numeric
     * value throws, and the stored flag stays unchanged.
     */
    public void updateNicknameSearch(JSONObject datas) {
        if (!isLoggedIn()) {
            login();
            return;
        } else {
            try {
                String nicknameSearch = datas.getString("open");
                SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                if (nicknameSearch != null) {
                    user.nicknameSearch = datas.getInt("open");
                }
                editor.putInt("Forum.nicknameSearch", user.nicknameSearch);
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void setMeilis(String mealis) {
        if (!isLoggedIn()) {
            login();
            return;
        } else {
            user.meilis = mealis;
            SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putString("Forum.meilis", user.meilis);
            editor.commit();
        }
    }

    public void setGift(boolean giftEnabled) {
        if (this.giftEnabled != giftEnabled) {
            this.giftEnabled = giftEnabled;
            SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putBoolean("message.gift", this.giftEnabled);
            editor.commit();
        }

    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    /**
     * A missing "code" throws before the write, so the stored invite code stays as it was.
     */
    public void updateInviteCode(JSONObject datas) {
        if (!isLoggedIn()) {
            login();
            return;
        } else {
            try {
                SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                String inviteCode = datas.getString("code");
                if (inviteCode != null) {
                    user.inviteCode = datas.getString("code");
                }
                editor.putString("Forum.inviteCode", user.inviteCode);
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Written on every call, with no change check.
     */
    public void setLoadImgOnMobile(boolean loadImgOnMobile) {
        this.loadImgOnMobile = loadImgOnMobile;
        SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setting.load.img.on.mobile", this.loadImgOnMobile);
        editor.commit();
    }


    /**
     * Clears the whole user_info file, so besides the user it resets check-in time, column count,
     * message and notification switches, device hints, gift id and update info to their defaults
     * on the next load; configure_table is untouched. Account is not changed, so while Account
     * still reports a login, the next isLoggedIn call starts a new forum login. Methods that read
     * user need a new setUser first.
     */
    public void logout() {
        loggedIn = false;
        user = null;
        SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Drops the in-memory session when the app exits; the stored one stays, and the next
     * getInstance loads it again.
     */
    public void release() {
        synchronized (ForumManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // loginInProgress is static and would otherwise keep a later instance from starting its
        // own login while this one's request is unanswered.
        loginInProgress = false;
        listener = null;
    }

    /**
     * Reapplies Account's nickname and sex before saving, so this save also picks up changes made
     * in Account.
     */
    public void updateAvatar(JSONObject datas) {
        if (!isLoggedIn()) {
            login();
            return;
        }
        try {
            syncUserFromAccount();
            user.avatar = datas.getString("avatar");
            user.touxiang = datas.getString("avatar");
            saveUser();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setReply(boolean replyEnabled) {
        if (this.replyEnabled != replyEnabled) {
            this.replyEnabled = replyEnabled;
            SharedPreferences.Editor editor = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putBoolean("message.reply", this.replyEnabled);
            editor.commit();
        }
    }

    public User getUser() {
        return user;
    }

    /**
     * Account and the local flag must agree. When Account is logged in but the flag is false, a
     * login is queued and false is returned for now, because the request is answered
     * asynchronously; callers see true only after setUser has run.
     */
    public boolean isLoggedIn() {
        Account _account = Account.getInstance(app);
        if (_account.isLogined() == true && loggedIn == false) {
            login();
        }
        return (_account.isLogined() == true && loggedIn == true);
    }

    /**
     * Synchronized on the instance; the static loginInProgress flag is what stops a second request
     * while one is outstanding. LoginSuccessListener clears the flag on every path,
     * LoginErrorListener clears it for a non-null error, and the branch below clears it when the
     * request is refused.
     */
    synchronized public void login() {
        if (!loginInProgress) {
            loginInProgress = true;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ApiUrls.LOGIN_URL,
                    buildLoginParams(), createLoginListener(), createLoginErrorListener());
            // the listeners never run for a request that was not queued
            if (!addRequest(req)) {
                loginInProgress = false;
            }
        }
    }

    private Response.Listener<JSONObject> createLoginListener() {
        return new LoginSuccessListener(this);
    }

    protected Response.ErrorListener createLoginErrorListener() {
        return new LoginErrorListener(this);
    }

    private String loadUpdateInfo() {
        SharedPreferences settings = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return settings.getString("UPDATE_INFO", null);
    }

    /**
     * Loaded from preferences once, then kept in memory until cleared.
     */
    public String getUpdateInfo() {
        if (updateInfo == null) {
            updateInfo = loadUpdateInfo();
        }
        return updateInfo;
    }

    /**
     * Also nulls the cached copy, so getUpdateInfo reloads from preferences and finds nothing.
     */
    public void clearUpdateInfo() {
        updateInfo = null;
        SharedPreferences settings = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("UPDATE_INFO");
        editor.commit();
    }

    /**
     * 0 when it was never set or after logout.
     */
    public long getLastUpdateTime() {
        SharedPreferences settings = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return settings.getLong("last_update_time", 0);
    }

    public boolean isPrivateMessageEnabled() {
        return privateMessageEnabled;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public long getReceivedGiftId() {
        return receivedGiftId;
    }

    public boolean isLoadImgOnMobile() {
        return loadImgOnMobile;
    }

    public boolean isReplyEnabled() {
        return replyEnabled;
    }

    /**
     * null means the session is missing and a login has just been started; callers can retry after
     * onLoginSuccess.
     */
    public String getInviteCode() {
        if (!isLoggedIn()) {
            login();
            return null;
        }
        return user.inviteCode;
    }

    /**
     * Signs the user in for today; CheckinResponseListener then shows the check-in strip.
     */
    void signIn() {
        // Needs a non-null user with its uid. NoOpErrorListener ignores failures, so a failed
        // sign-in leaves the check-in state unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        addRequest(new JsonObjectRequest(Request.Method.POST, ApiUrls.SIGN_IN_URL, params,
                new CheckinResponseListener(this), new NoOpErrorListener(this)));
    }

    /**
     * Offline, addRequest only shows a toast and nothing is fetched. Errors are ignored, so the
     * section stays unset and the next checkLoginAndNetwork call asks again.
     */
    private void requestSection() {
        addRequest(new JsonObjectRequest(Request.Method.POST, ApiUrls.SECTION_VERSION_URL, buildSectionParams(), createSectionListener(), createSectionErrorListener()));
    }

    /**
     * versionCode is sent as its decimal string, and channelName only when a channel is known.
     */
    private Map<String, String> buildSectionParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("versionCode", "" + ForumUtils.getVersionCode(app));
        final String channel = ForumUtils.getChannel(app);
        if (channel != null) {
            params.put("channelName", channel);
        }
        return params;
    }

    private Response.Listener<JSONObject> createSectionListener() {
        return new SectionResponseListener(this);
    }

    protected Response.ErrorListener createSectionErrorListener() {
        return new NoOpErrorListener(this);
    }

    /**
     * null until a successful section response has been stored by SectionResponseListener.
     */
    public String getSectionCurrent() {
        SharedPreferences pref = app.getSharedPreferences("configure_table", Context.MODE_PRIVATE);
        return pref.getString("section_current", null);
    }

    /**
     * Each call queues another request; nothing removes duplicates.
     */
    public void fetchSection() {
        requestSection();
    }
}
