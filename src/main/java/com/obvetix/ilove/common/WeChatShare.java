/*
 * Shares a web page link to WeChat through its SDK. getInstance builds one shared instance from
 * the first context it is given and registers the app. shareWebpage then builds a page message
 * with a title, a description and an optional JPEG thumbnail. It tags the message with a
 * transaction id and sends it to a chat or to the timeline.
 */
package com.obvetix.ilove.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShare {
    /**
     * Created once by getInstance; contexts passed on later calls are ignored.
     */
    private static WeChatShare instance;
    private IWXAPI api;
    private Context context;

    /**
     * An instance built directly has no api until registerApp is called, and both handleIntent and
     * shareWebpage need it.
     */
    public WeChatShare(Context context) {
        this.context = context;
    }

    public static WeChatShare getInstance(Context context) {
        if (null == instance) {
            instance = new WeChatShare(context);
            instance.registerApp();
        }

        return instance;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "webpage" at time 1000 gives
        // "webpage1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static byte[] compressThumb(Bitmap bmp, boolean recycle) {
        byte[] data = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // JPEG quality stays 100 for up to 100 KB of raw pixels. Above that it is 10000 divided by
        // the size in KB, so 400 KB gives 25 and 625 KB gives 16.
        int options = 100;
        int bmp_size = bmp.getByteCount() / 1024;
        if (bmp_size > 100) {
            options = 10000 / bmp_size;
        }

        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);

        data = baos.toByteArray();

        try {
            baos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The bitmap is recycled only when asked; shareWebpage passes false, so the caller's
            // bitmap stays usable.
            if (recycle) {
                bmp.recycle();
            }
        }

        return data;
    }

    public void registerApp() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void handleIntent(final Intent intent, final IWXAPIEventHandler eventHandler) {
        api.handleIntent(intent, eventHandler);
    }

    public void shareWebpage(final String webpageUrl, final String title, final String content, final Bitmap thumb, final boolean timelineSupport) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A null or empty title falls back to a string resource.
        if (title != null && !title.equals(""))
            msg.title = title;
        else
            msg.title = context.getResources().getString(2131362217);
        msg.description = content;
        if (thumb != null)
            msg.thumbData = compressThumb(thumb, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true sends to the timeline, false to a single chat session.
        req.scene = timelineSupport ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }
}
