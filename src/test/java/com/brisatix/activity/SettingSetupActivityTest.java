package com.brisatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.update.UpdateDialogFragment;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.ChangePasswordActivity;
import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.ilove.activity.SettingNetworkSaving;
import com.obvetix.server.StubServers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingSetupActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = AppHost.start();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title line of the app's own toast. */
    static String toast() {
        return AppHost.texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    @Test
    public void rowsOpenTheirScreensAndAboutShowsTheVersion() throws Exception {
        Activity settings = open(SettingSetupActivity.class, null);
        int[] rows = { R.id.gesture_set_layout, R.id.change_password_layout, R.id.network_saving_layout,
                R.id.feedback_layout, R.id.notify_layout, R.id.about_layout };
        Class<?>[] screens = { GestureSetupActivity.class, ChangePasswordActivity.class, SettingNetworkSaving.class,
                FeedbackActivity.class, NofitySettingActivity.class, AppAboutActivity.class };
        Activity screen = null;
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            screen = AppHost.follow(app, settings, Duration.ofMillis(100));
            assertEquals(screens[i], screen.getClass());
        }
        assertEquals("版本 1.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void masterSwitchTurnsNotificationsOffAndKeepsItsRowsStill() {
        NofitySettingActivity screen = open(NofitySettingActivity.class, null);
        boolean reply = ForumManager.getInstance(app).getNotificationSettings().getReplyNotify();
        screen.findViewById(R.id.notify_switch).performClick();
        screen.findViewById(R.id.notify_sound_layout).performClick();
        assertEquals(app.getString(R.string.settings_saved), toast());

        NofitySettingActivity again = open(NofitySettingActivity.class, null);
        assertFalse(ForumManager.getInstance(app).getNotificationSettings().getNotifyEnabled());
        assertEquals(reply, ForumManager.getInstance(app).getNotificationSettings().getReplyNotify());
        assertEquals(R.drawable.off_new, shadowOf(((android.widget.ImageView) again.findViewById(R.id.notify_switch_icon))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void networkSavingOptionIsKept() {
        boolean before = ForumManager.getInstance(app).isLoadImgOnMobile();
        open(SettingNetworkSaving.class, null).findViewById(R.id.load_img_on_mobile).performClick();
        CheckBox option = (CheckBox) open(SettingNetworkSaving.class, null).findViewById(R.id.load_img_on_mobile);
        assertEquals(!before, option.isChecked());
    }

    @Test
    public void feedbackReachesTheServerAndClosesTheScreen() throws Exception {
        StubServers servers = new StubServers("chat.example", 5222, 8080, 3478, new File("target/stub-data-settings"));
        try {
            final FeedbackActivity screen = open(FeedbackActivity.class, null);
            screen.findViewById(R.id.feedback_submit).performClick();
            assertEquals("请输入反馈内容", toast());
            ((EditText) screen.findViewById(R.id.feedback_content)).setText("works well");
            screen.findViewById(R.id.feedback_submit).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return screen.isFinishing();
                }
            });
            assertEquals("反馈成功", toast());
        } finally {
            servers.close();
        }
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsItForInstall() throws Exception {
        StubServers servers = new StubServers("chat.example", 5222, 8080, 3478, new File("target/stub-data-settings"));
        try {
            final FragmentActivity settings = open(SettingSetupActivity.class, null);
            settings.findViewById(R.id.update_layout).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return settings.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG) != null;
                }
            });
            DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager()
                    .findFragmentByTag(UpdateDialogFragment.TAG);
            final android.app.Dialog window = dialog.getDialog();
            assertEquals("2.0", ((TextView) window.findViewById(R.id.tv_technology_upgratetitle)).getText().toString());
            window.findViewById(R.id.bt_update).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric's network is mobile, so the dialog asks before it downloads.
            for (Object shown : settings.getSupportFragmentManager().getFragments()) {
                if (shown instanceof ConfirmDialogFragment) {
                    ((ConfirmDialogFragment) shown).getDialog().findViewById(R.id.yes_button).performClick();
                }
            }
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "100%".equals(((TextView) window.findViewById(R.id.tv_percentage)).getText().toString());
                }
            });
            window.findViewById(R.id.bt_update).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Intent next = shadowOf(settings).peekNextStartedActivity();
                    return next != null && Intent.ACTION_VIEW.equals(next.getAction());
                }
            });
        } finally {
            servers.close();
        }
    }

    @Test
    public void logoutAsksFirstThenShowsTheLogin() throws Exception {
        FragmentActivity settings = open(SettingSetupActivity.class, null);
        settings.findViewById(R.id.log_out_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(settings).peekNextStartedActivity());
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("confirm_logout");
        confirm.getDialog().findViewById(R.id.yes_button).performClick();
        assertEquals(LoginActivity.class, AppHost.follow(app, settings, Duration.ofMillis(100)).getClass());
        assertTrue(settings.isFinishing());
    }
}
