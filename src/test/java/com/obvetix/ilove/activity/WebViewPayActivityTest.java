package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.brisatix.forum.common.ApiUrls;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;
import com.obvetix.ilove.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WebViewPayActivityTest {

    static final String ORDER = "{\"appid\":\"stub\",\"partnerid\":\"stub\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\","
            + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";

    static <T extends WebViewActivity> T open(Application app, Class<T> type, String url) {
        Intent intent = new Intent(app, type).putExtra("extra_title", "T").putExtra("extra_url", url)
                .putExtra("extra_check_login", false);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static String toast() {
        return AppHost.texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    @Test
    public void pageShowsWhenLoadedAndItsErrorPanelReloads() {
        Application app = AppHost.start();
        WebViewActivity page = open(app, WebViewActivity.class, ApiUrls.GIFT_MEILI_RANKLIST_URL);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(ApiUrls.GIFT_MEILI_RANKLIST_URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, ApiUrls.GIFT_MEILI_RANKLIST_URL, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, ApiUrls.GIFT_MEILI_RANKLIST_URL);
        assertEquals(View.VISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", ApiUrls.GIFT_MEILI_RANKLIST_URL);
        assertEquals(View.GONE, web.getVisibility());
        page.findViewById(R.id.error_panel).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).getWebViewClient().onPageFinished(web, ApiUrls.GIFT_MEILI_RANKLIST_URL);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void payStaysUnpaidWithoutWeChatAndOnlyAPaidResultTellsThePage() {
        Application app = AppHost.start();
        WebViewPayActivity page = open(app, WebViewPayActivity.class, ApiUrls.TRADE_PAY_URL);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        ((PayJsInterface) shadowOf(web).getJavascriptInterface("Android")).wxPay(ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wx_not_installed), toast());
        assertEquals(ApiUrls.TRADE_PAY_URL, shadowOf(web).getLastLoadedUrl());

        // Only a test hands the pay entry a paid response.
        Intent paid = new Intent(app, WXPayEntryActivity.class).putExtra(BaseResp.EXTRA_TYPE, PayResp.TYPE)
                .putExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:paySuccess()", shadowOf(web).getLastLoadedUrl());
    }
}
