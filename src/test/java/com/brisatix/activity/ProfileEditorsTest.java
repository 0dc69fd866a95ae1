package com.brisatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.forum.ForumManager;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.ChangePasswordActivity;
import com.obvetix.ilove.activity.LoginActivity;
import com.obvetix.ilove.background.Account;
import com.obvetix.server.StubServers;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ProfileEditorsTest {

    static final String ME = "13800000011";
    static final String JID = ME + "@chat.example";

    // The app's singletons outlive a test in Robolectric's sandbox, so the servers and the
    // account serve the whole class and the app logs in once.
    static StubServers servers;
    Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = Peer.servers("profile");
        Peer.register(ME, "secret1", false);
    }

    static XMPPTCPConnection connect(String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "chat.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(ME, password, "fixture");
        return connection;
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.close();
    }

    @Before
    public void logIn() throws Exception {
        app = AppHost.start();
        if (!Account.getInstance(app).isLogined()) {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_emailPhone)).setText(ME);
            ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
            login.findViewById(R.id.bt_login).performClick();
        }
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ForumManager.getInstance(app).isLoggedIn();
            }
        });
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static void waitFinishing(final Activity screen) throws Exception {
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** The user's extra attributes as the HTTP server keeps them. */
    static String attributes() throws Exception {
        return new Scanner(new URL("http://127.0.0.1:8080/user/extra?jid=" + JID).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
    }

    @Test
    public void nicknameAndSignatureAreSavedInTheVCard() throws Exception {
        SettingNicknameActivity nickname = open(SettingNicknameActivity.class, null);
        ((EditText) nickname.findViewById(R.id.nickname_edit)).setText("Rose");
        shadowOf(nickname).clickMenuItem(R.id.action_done);
        waitFinishing(nickname);

        SettingSignatureActivity signature = open(SettingSignatureActivity.class, null);
        ((EditText) signature.findViewById(R.id.input_signature)).setText("hello all");
        shadowOf(signature).clickMenuItem(R.id.submit_setting_signature);
        waitFinishing(signature);

        // The server drops the account's other sessions when its password changes.
        XMPPTCPConnection check = connect("secret1");
        VCard card = new VCard();
        card.load(check, JID);
        check.disconnect();
        assertEquals("Rose", card.getNickName());
        Activity personal = open(SettingPersonalActivity.class, null);
        assertEquals("Rose", ((TextView) personal.findViewById(R.id.personal_nickname)).getText().toString());
        assertEquals("hello all", ((TextView) personal.findViewById(R.id.personal_signature)).getText().toString());
    }

    @Test
    public void typedAndProudPartAttributesReachTheServer() throws Exception {
        final Activity personal = open(SettingPersonalActivity.class, null);
        personal.findViewById(R.id.personal_job_layout).performClick();
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((SettingPersonalActivity) personal).getSupportFragmentManager().findFragmentByTag("input") != null;
            }
        });
        android.app.Dialog input = ((android.support.v4.app.DialogFragment) ((SettingPersonalActivity) personal)
                .getSupportFragmentManager().findFragmentByTag("input")).getDialog();
        ((EditText) input.findViewById(R.id.fragment_input_dialog_input)).setText("pilot");
        input.findViewById(R.id.fragment_dialog_submit_button).performClick();

        personal.findViewById(R.id.personal_proud_part_layout).performClick();
        Intent edit = shadowOf(personal).getNextStartedActivity();
        PersonalProudPartActivity proud = open(PersonalProudPartActivity.class, edit);
        ((EditText) proud.findViewById(R.id.edit_proud_part)).setText("eyes");
        shadowOf(proud).clickMenuItem(R.id.action_save);
        shadowOf(personal).receiveResult(edit, Activity.RESULT_OK, shadowOf(proud).getResultIntent());

        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return attributes().contains("\"proud_part\":\"eyes\"") && attributes().contains("\"job\":\"pilot\"");
            }
        });
        assertEquals("eyes", ((TextView) personal.findViewById(R.id.personal_proud_part)).getText().toString());
    }

    static void changePassword(String from, String to) throws Exception {
        Activity screen = open(ChangePasswordActivity.class, null);
        ((EditText) screen.findViewById(R.id.old_password)).setText(from);
        ((EditText) screen.findViewById(R.id.new_password)).setText(to);
        screen.findViewById(R.id.change_password).performClick();
        waitFinishing(screen);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        changePassword("secret1", "secret2");
        connect("secret2").disconnect();
        changePassword("secret2", "secret1");
    }

    @Test
    public void inviteCodeIsShownAndCopied() throws Exception {
        final Activity invite = open(SettingInviteActivity.class, null);
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) invite.findViewById(R.id.invite_code)).getText().length() > 0;
            }
        });
        String code = ((TextView) invite.findViewById(R.id.invite_code)).getText().toString();
        invite.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(code));
    }

    @Test
    public void dailyMissionsListAndLeadToTheTables() throws Exception {
        final Activity missions = open(DailyMissionActivity.class, null);
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) missions.findViewById(R.id.mission_task_list)).getAdapter().getCount() > 0;
            }
        });
        ListView tasks = (ListView) missions.findViewById(R.id.mission_task_list);
        assertEquals("签到", AppHost.texts(tasks.getAdapter().getView(0, null, tasks)).get(0));
        missions.findViewById(R.id.mission_achievement_entry).performClick();
        Activity achievements = open(AchievementActivity.class, shadowOf(missions).getNextStartedActivity());
        assertEquals(9, ((ListView) achievements.findViewById(R.id.achievement_list)).getAdapter().getCount());
        missions.findViewById(R.id.mission_upgrade_entry).performClick();
        Activity levels = open(UpgradeSystemActivity.class, shadowOf(missions).getNextStartedActivity());
        assertEquals(16, ((ListView) levels.findViewById(R.id.upgrade_system_list)).getAdapter().getCount());
        missions.findViewById(R.id.mission_friend_add_entry).performClick();
        final Activity friends = open(FriendAddActivity.class, shadowOf(missions).getNextStartedActivity());
        SettingSetupActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) friends.findViewById(R.id.friend_add_list)).getAdapter().getCount() > 0;
            }
        });
    }
}
