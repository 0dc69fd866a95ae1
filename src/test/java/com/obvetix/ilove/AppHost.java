package com.obvetix.ilove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.webrtc.WebRTCManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part of starting the app under Robolectric, as Android would: the process is named
 * "<package>:MainProcess" before the Application is created, the launcher activity is taken from the
 * manifest, and each activity a screen starts is created in turn while the main looper runs. Test
 * classes that use it carry @LazyApplication(LazyLoad.ON), so the Application waits for start().
 */
public final class AppHost {

    private AppHost() {
    }

    /** Names this process as the manifest's, then creates the Application (ILove.onCreate runs). */
    public static Application start() {
        endEarlierProcess();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                "com.obvetix.ilove:MainProcess", Process.myPid(), null);
        shadowOf((ActivityManager) Shadow.newInstanceOf(ActivityManager.class))
                .setProcesses(Collections.singletonList(info));
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Android starts the app in a new process; Robolectric runs every test in one JVM. So the
     * account an earlier start left is logged out, which closes its connection as the end of its
     * process would, and the singletons bound to that Application are dropped: the app makes its
     * own again.
     */
    private static void endEarlierProcess() {
        try {
            Field account = Account.class.getDeclaredField("instance");
            account.setAccessible(true);
            if (account.get(null) != null) {
                ((Account) account.get(null)).logout();
            }
            for (Class<?> type : new Class<?>[] { MessageManager.class, WebRTCManager.class }) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and follows the screens it starts. */
    public static Activity launch(Application app, Duration run) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        return follow(app, create(main), run);
    }

    /** Lets the main looper run, and creates each activity that the current screen starts. */
    public static Activity follow(Application app, Activity current, Duration run)
            throws ClassNotFoundException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(run);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            current = create(next);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity create(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
