/*
 * Shows a web page in an in-app WebView with a title, a progress bar and JavaScript bridges. When
 * a login check is requested, onCreate starts an asynchronous check and shows a progress dialog.
 * onLoginCheckDone then loads the URL or shows an error dialog, and defers through a
 * WebViewLoadRunnable when the check returned in under a second. Helper classes in this package
 * call back into the package-private fields and methods. Subclasses extend the page through
 * addJsInterface and loadUrl.
 */
package com.obvetix.ilove.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.dialog.OkDialogFragment;
import com.brisatix.forum.dialog.OkListener;
import com.brisatix.forum.dialog.ProgressDialogFragment;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.CheckLoginTask;

public class WebViewActivity extends BaseActivity implements OkListener
{
    protected static final String logTag = ILove.TAG + WebViewActivity.class.getSimpleName();

    ProgressDialogFragment loadingDialog;
    View loadingView;
    ProgressBar progressBar;
    WebView webView;
    /**
     * reloadPage clears this flag before calling reload.
     */
    boolean reloadPending = false;
    /**
     * Held until the user presses OK; onOkClicked with code -2 confirms it and clears it, so the
     * result is confirmed at most once.
     */
    JsResult pendingJsResult;

    private Animator animator;
    private Handler handler;
    private String url;
    private boolean loginRequired;
    /**
     * Set when the login check starts; onLoginCheckDone measures from it how long the loading
     * dialog has been up.
     */
    private long startTime;

    void reloadPage()
    {
        reloadPending = false;
        webView.reload();
    }

    /**
     * Animates the bar from its current value to max, with the duration scaled to the remaining
     * distance; e.g. current 30, max 100 and duration 1000 give (100 - 30) * 1000 / 100 = 700 ms.
     * Any running animation is cancelled first, and when max is not above current no new one
     * starts, so the bar stays where it is.
     */
    void animateProgress(int max, int duration)
    {
        cancelAnimation();
        Log.d(logTag, "fullAnim");
        int current = progressBar.getProgress();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(current, max);
        if (max > current)
        {
            // The 1.0f factor makes the arithmetic floating point, so the product is not truncated
            // before the division.
            int d = (int)(1.0f * (max - current) * duration / max);
            valueAnimator.setDuration(d);
            valueAnimator.addUpdateListener(new WebViewProgressListener(this));
            animator = valueAnimator;
            animator.start();
        }
    }

    private void cancelAnimation()
    {
        Log.d(logTag, "resetAnim");
        if (animator != null)
        {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Acts only while loadingDialog is set.
     */
    void onLoginCheckDone(final boolean failed, final String err)
    {
        if (loadingDialog != null)
        {
            long end = System.currentTimeMillis();
            if (end - startTime < 1000)
            {
                // A check that finished in under a second is reposted with a delay of the elapsed
                // time plus 100 ms; e.g. 400 ms elapsed gives a 500 ms delay.
                handler.postDelayed(new WebViewLoadRunnable(this, failed, err), end - startTime + 100); // Keep the loading dialog up a little longer
            }
            else
            {
                // dismissAllowingStateLoss lets the dialog close even if the activity state has
                // already been saved.
                loadingDialog.dismissAllowingStateLoss();
                loadingDialog = null;
                if (failed)
                {
                    showErrorDialog(err);
                }
                else
                {
                    webView.loadUrl(url);
                }
            }
        }
    }

    private void showErrorDialog(String err)
    {
        Log.e(logTag, "" + err);
        // Created with -1, the same value onOkClicked treats as a request to finish, and made
        // non-cancelable below.
        final OkDialogFragment dialog = OkDialogFragment.newInstance(-1, null, "",
            "", false);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), null);
    }

    public static void launch(final Context context,
                              final String title,
                              final String url,
                              final boolean checkLogin)
    {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_check_login", checkLogin);
        context.startActivity(intent);
    }

    @Override
    public void onOkClicked(DialogFragment dialog, int code)
    {
        // -1 closes the activity; -2 dismisses the dialog and releases any pending JavaScript
        // dialog; other codes are ignored.
        if (code == -1)
        {
            finish();
        }
        else if (code == -2)
        {
            dialog.dismiss();
            if (pendingJsResult != null)
            {
                pendingJsResult.confirm();
                pendingJsResult = null;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView's own history and leaves the activity only when no history
        // remains.
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    protected void addJsInterface(Object object, String name)
    {
        webView.addJavascriptInterface(object, name);
    }

    protected void loadUrl(String s)
    {
        webView.loadUrl(s);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        String title = getIntent().getStringExtra("extra_title");
        url = getIntent().getStringExtra("extra_url");
        // Login checking defaults to on when the extra is absent.
        loginRequired = getIntent().getBooleanExtra("extra_check_login", true);
        // Title and URL are both required; without either the activity shows a toast and closes
        // before any view is wired up.
        if (title == null || url == null)
        {
            ToastUtils.showToast(this, "", null, 0, true);
            finish();
            return;
        }
        handler = new Handler();
        setActionBarTitle(title);
        webView = (WebView)findViewById(R.id.web_view);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        loadingView = findViewById(R.id.loading_view);
        final View networkError = findViewById(R.id.error_panel);
        networkError.setOnClickListener(new WebViewBackClickListener(this));

        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of reusing cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        // Page scripts reach this object under the global name APP.
        webView.addJavascriptInterface(new WebAppJsInterface(this), "APP");
        webView.setDownloadListener(new WebViewDownloadListener(this));
        // Without a login check the URL loads at once; otherwise loading waits for
        // onLoginCheckDone.
        if (!loginRequired)
        {
            webView.loadUrl(url);
        }
        else
        {
            // Running on the thread pool executor keeps the check from queuing behind other
            // AsyncTasks on the serial executor.
            new CheckLoginTask(new LoginCheckTaskCallback(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            loadingDialog = ProgressDialogFragment.newInstance("");
            loadingDialog.setListener(new LoginDialogListener(this));
            loadingDialog.show(getSupportFragmentManager(), null);
            startTime = System.currentTimeMillis();
        }
    }
}
