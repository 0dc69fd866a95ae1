package com.brisatix.forum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.brisatix.activity.Main_start;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;


import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

/**
 * The forum tests' user: an account made on the chat server by a plain Smack client (a server-side
 * fixture), then logged in through the app's own login screen, which logs the forum in after it.
 */
public final class ForumSession {

    private ForumSession() {
    }

    /**
     * Starts the app, logs in on its login screen, follows it to the main screen and waits until
     * the forum is logged in too. Returns the main screen.
     */
    public static Activity login(String user, String password) throws Exception {
        Application app = AppHost.start();
        Activity screen = AppHost.launch(app, Duration.ofSeconds(3));
        ViewPager guide = (ViewPager) screen.findViewById(R.id.start_pager);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.start_enter).performClick();
        Activity login = AppHost.follow(app, screen, Duration.ofSeconds(1));
        ((EditText) login.findViewById(R.id.et_emailPhone)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            idle(100);
        }
        Activity main = open(login, Main_start.class);
        ForumManager forum = ForumManager.getInstance(app);
        for (int i = 0; i < 100 && !(forum.loggedIn && forum.getSectionCurrent() != null); i++) {
            idle(100);
        }
        if (!forum.loggedIn) {
            throw new IllegalStateException("the forum did not log in");
        }
        return main;
    }

    /** Creates the screen of the given type that from (or an earlier screen) started. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, next).setup().visible().get();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /** The view with this id in the newest window that shows one (a popup over the screen). */
    public static View popup(int id) {
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            found = view != null && view.isShown() ? view : found;
        }
        return found;
    }

    /** The texts of the toast shown last. */
    public static List<String> toast() {
        return AppHost.texts(ShadowToast.getLatestToast().getView());
    }

    /** The topic as the server now has it for the user uid. */
    public static JSONObject topic(String mid, String uid) throws Exception {
        return new JSONObject(post("forum/topic/detail", "topic_id=" + mid + "&uid=" + uid)).getJSONObject("datas");
    }

    /** Posts a topic as the fixture's other user, through the API as any client would. */
    public static void postTopic(String jid, String password, String content) throws Exception {
        post("forum/topic/send", "uid=" + uid(jid, password) + "&section_id=1&anonymous=0&type=json&content="
                + URLEncoder.encode(content, "UTF-8"));
    }

    /** Replies to topic mid (and to reply rid, unless null) as the fixture's other user; gives the new rid. */
    public static String reply(String jid, String password, String mid, String rid, String content) throws Exception {
        return new JSONObject(post("forum/reply/send", "user_id=" + uid(jid, password) + "&section_id=1&topic_id=" + mid
                + (rid == null ? "" : "&reply_id=" + rid) + "&content=" + URLEncoder.encode(content, "UTF-8")))
                .getJSONObject("datas").getString("rid");
    }

    /** Logs jid in to the forum API and gives its uid. */
    public static String uid(String jid, String password) throws Exception {
        JSONObject login = new JSONObject(post("forum/login", "account=" + jid + "&passwd=" + password + "&type=json"));
        return login.getJSONObject("datas").getString("uid");
    }

    public static String post(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Lets the main looper run for ms while real network threads answer. */
    public static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
