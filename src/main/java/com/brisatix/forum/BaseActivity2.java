/*
 * Base activity for the app's screens: it hides the sliding menu, sets up an up-navigating action
 * bar, reports pause and resume to MobclickAgent, and guards the screen with the LockManager
 * pattern lock. Lock timing runs from startActivityForResult, which marks a sub-activity launch
 * and its time, through onStart, which re-checks the lock on return, and onStop, which relocks
 * only when no sub-activity was launched. A single progress dialog tagged
 * "PROGRESS_DIALOG_FRAGMENT" is opened by showProgress and closed through hideProgress,
 * DismissTask and onResume, which share the paused, progressDismissable, dismissRequested and
 * resumePending flags.
 */
package com.brisatix.forum;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import com.brisatix.forum.dialog.ProgressCancelListener;
import com.brisatix.forum.dialog.ProgressDialogFragment;
import com.brisatix.forum.common.NetworkType;
import com.brisatix.security.LockActivity;
import com.brisatix.security.LockManager;
import com.brisatix.security.LockMode;
import com.obvetix.ilove.ILove;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity2 extends SlidingFragmentActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 2222 that is anything but RESULT_OK closes this activity;
        // other codes and results pass through untouched.
        if (requestCode == 2222 && resultCode != RESULT_OK) {
            finish();
        }
    }

    private void registerWithApp() {
        getApp().onActivityCreated(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sliding-menu base class needs a behind view; an empty View with sliding disabled
        // leaves subclasses with a plain screen.
        setBehindContentView(new View(this));
        getSlidingMenu().setSlidingEnabled(false);

        registerWithApp();

        actionBar = super.getActionBar();
        if (actionBar != null) {
            actionBar.setIcon(null);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
            // setElevation exists only from API 21, so it is skipped on older versions.
            if (Build.VERSION.SDK_INT >= 21) {
                actionBar.setElevation(0);
            }
        }

        // force the overflow menu even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // Reaching here means the reflective lookup or write failed; onCreate still completes,
            // just without the forced overflow menu.
            Log.v("TAGD", e.getLocalizedMessage());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private boolean resumePending = false;

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        paused = false;

        // hideProgress also marks a dismiss as requested, so a dismiss deferred while paused goes
        // through once the dialog is dismissable.
        if (resumePending) {
            hideProgress(this);
            resumePending = false;
        }
        super.onResume();
    }
    
    /**
     * True between onPause and onResume; dismissProgressIfVisible defers any dismiss while it is
     * set.
     */
    protected boolean paused = false;

    /**
     * True from a positive-code startActivityForResult until the next onStart; it keeps onStop
     * from relocking while a sub-activity is in front.
     */
    private boolean launchingActivity = false;

    private long lastLeaveTime;

    // 5 minutes
    private final long LOCK_TIMEOUT_MS = 1000 * 60 * 5;

    @Override
    protected void onStart() {
        super.onStart();

        if (LockManager.hasPattern()) {
            // relock when a started sub-activity kept us away longer than the timeout
            if (launchingActivity) {
                long currentTime = System.currentTimeMillis();
                // Example: leaving at t and returning at t + 360000 ms exceeds the 300000 ms
                // limit, so unlock() is called and the isPassed() check below decides whether
                // LockActivity is shown; a return within 300000 ms skips this.
                if ((currentTime - lastLeaveTime) > LOCK_TIMEOUT_MS) {
                    LockManager.unlock();
                }
            }

            if (!LockManager.isPassed()) {
                LockActivity.start(this, LockMode.VerifyPass);
            }
        }

        // Cleared after the check so the next onStop, unless another sub-activity is launched
        // first, counts as leaving the app.
        launchingActivity = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop that was not caused by launching a sub-activity triggers relockIfNotMainProcess,
        // and only when a pattern is set.
        if (!launchingActivity && LockManager.hasPattern()) {
            LockManager.relockIfNotMainProcess();
        }
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel drops a DismissTask that is still waiting, so it will not run after
        // destruction.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        super.onDestroy();
    }
    
    TimerTask progressDelayTask;
    Timer progressTimer;
    boolean progressDismissable = true;
    private boolean dismissRequested = false;

    /**
     * Dismisses only in the foreground, once a dismiss was requested and progressDismissable is
     * true; while paused it just records resumePending. Example: showProgress at 0 ms and
     * hideProgress at 100 ms do nothing until DismissTask at 500 ms closes the dialog;
     * hideProgress at 800 ms closes it at once.
     */
    void dismissProgressIfVisible(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        ProgressDialogFragment dialog = (ProgressDialogFragment) fm.findFragmentByTag("PROGRESS_DIALOG_FRAGMENT");
        if (!paused) {
            if (dialog != null && !dialog.isHidden() && progressDismissable && dismissRequested) {
                dialog.dismiss();
            }
        } else {
            // the activity is in the background; dismiss again in onResume
            resumePending = true;
        }
    }
    
    public void onEventReceived(NetworkType networkType) {

    }

    public void hideProgress(FragmentActivity activity) {
        dismissRequested = true;
        dismissProgressIfVisible(activity);
    }
    
    private ActionBar actionBar;
    
    protected void setActionBarTitle(String title) {
        if(title != null)
            getActionBar().setTitle(title);
    }
    
    /**
     * The dialog stays up at least 500 ms. The timer then marks it dismissable and retries any
     * dismiss that was requested since this call.
     */
    public void showProgress(FragmentActivity activity, String title) {
        // Clearing the request flag means a hideProgress from before this call cannot close the
        // new dialog when the timer fires.
        dismissRequested = false;
        FragmentManager fm = activity.getSupportFragmentManager();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(title);
        dialog.setCancelable(true);
        progressDismissable = false;
        dialog.show(fm, "PROGRESS_DIALOG_FRAGMENT");
        // Cancelling the previous timer keeps an older DismissTask from marking this new dialog
        // dismissable before its own 500 ms.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer("progressTimer");
        progressDelayTask = new DismissTask(this) ;
        progressTimer.schedule(progressDelayTask, 500);
    }

    /**
     * Unlike showProgress, no 500 ms timer is started and progressDismissable is left as earlier
     * calls set it (true initially), which decides whether hideProgress closes this dialog at
     * once.
     */
    public void showCancelableProgress(FragmentActivity activity, String title, boolean cancelable, ProgressCancelListener listener) {
        dismissRequested = false;
        FragmentManager fm = activity.getSupportFragmentManager();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(title);
        dialog.setCancelable(cancelable);
        dialog.setListener(listener);
        dialog.show(fm, "PROGRESS_DIALOG_FRAGMENT");
    }
    
    public void onEmpty() {
        
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // only positive request codes start the lock timing
        if (requestCode > 0) {
            launchingActivity = true;
            lastLeaveTime = System.currentTimeMillis();
        }

        super.startActivityForResult(intent, requestCode);
    }

    public ILove getApp() {
        return (ILove) getApplication();
    }


}
