package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.ForumSession;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.ilove.model.MessageAttachment;
import com.obvetix.server.StubServers;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A priced trade image, burnt after reading: the user pays, which gives the peer the gift, downloads,
 * holds to view, and it burns.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = TradeImagePayTest.FileImageDecoder.class)
public class TradeImagePayTest {

    /**
     * The host's decoding of a picture file by its descriptor, which Robolectric's legacy graphics
     * leave out on this SDK (it gives no decoder): the file is read as a stream, as other sources are.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source)
                throws IOException {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
        }
    }

    static final String ME = "13800000271@" + ChatFixture.DOMAIN, PEER = "13800000272@" + ChatFixture.DOMAIN;

    @Test
    public void paidImageIsViewedOnceAndThePeerLearnsItBurnt() throws Exception {
        StubServers servers = Peer.servers("tradeimage");
        try {
            Peer.register("13800000271", "secret1", false);
            XMPPTCPConnection peer = Peer.register("13800000272", "secret2", true);
            // the user earns the rose's 10 coins with two topics
            ForumSession.postTopic(ME, "secret1", "one");
            ForumSession.postTopic(ME, "secret1", "two");
            // as the peer's app sends one: the picture goes up encrypted, the thumb goes with the record
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
            String key = AppHelper.generateAesKey();
            String sent = Peer.call(PEER, "secret2", "im/trade_image?gift_id=rose&num=1&key=" + key + "&jids="
                    + URLEncoder.encode("[\"" + ME + "\"]", "UTF-8"), AppHelper.encryptAes(jpg.toByteArray(), key));
            MessageAttachment attachment = new MessageAttachment();
            attachment.fileExtName = "tradeImg";
            attachment.fileData = jpg.toByteArray();
            attachment.extra = new JSONObject().put("burn", true).put("giftId", "rose").put("giftIcon", "")
                    .put("giftName", "rose").put("giftPrice", 10).put("giftUnit", "个").put("extra_image_width", 40)
                    .put("extra_image_height", 30).put("record", new JSONObject(sent).getJSONObject("datas").getString(ME))
                    .toString();

            Application app = AppHost.start();
            ChatFixture.login("13800000271", "secret1");
            final ForumManager forum = ForumManager.getInstance(app);
            Intent open = new Intent(app, MessageListActivity.class).putExtra("extra_account_jid", ME)
                    .putExtra("extra_peer_jid", PEER);
            final Activity chat = Robolectric.buildActivity(MessageListActivity.class, open).setup().visible().get();
            final PacketCollector fromMe = peer.createPacketCollector(new PacketTypeFilter(Message.class));
            Message message = new Message(ME, Message.Type.chat);
            message.setBody("[附件]");
            message.addExtension(attachment);
            peer.sendPacket(message);
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return forum.isLoggedIn() && chat.findViewById(R.id.message_item_photo_thumb) != null;
                }
            });
            chat.findViewById(R.id.message_item_photo_thumb).performClick();
            Activity pay = Robolectric.buildActivity(TradeImagePayActivity.class, shadowOf(chat).getNextStartedActivity())
                    .setup().visible().get();
            final View download = pay.findViewById(R.id.btn_download);
            final ImageView hold = (ImageView) pay.findViewById(R.id.iv_trade_image_hold);
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return pay.findViewById(R.id.view_remote_trade_image).getVisibility() == View.VISIBLE;
                }
            });
            pay.findViewById(R.id.btn_reward_gift).performClick();
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return pay.findViewById(R.id.view_trade_image).getVisibility() == View.VISIBLE;
                }
            });
            // the image's sender receives the gift paid for it, from the user
            Message gift = received(fromMe);
            assertEquals(ME, gift.getFrom().split("/")[0]);
            assertEquals("gift", attachment(gift).fileExtName);
            assertEquals(View.VISIBLE, download.getVisibility());
            download.performClick();
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return hold.getDrawable() != null;
                }
            });
            assertEquals(40, ((BitmapDrawable) hold.getDrawable()).getBitmap().getWidth());

            View image = pay.findViewById(R.id.iv_trade_image);
            long down = SystemClock.uptimeMillis();
            image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertEquals(View.VISIBLE, hold.getVisibility());
            image.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals("tradeImgBurned", attachment(received(fromMe)).fileExtName);
            peer.disconnect();
        } finally {
            servers.close();
        }
    }

    /** The next message the peer receives from the user. */
    private static Message received(final PacketCollector collector) throws Exception {
        final Message[] message = new Message[1];
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (message[0] = (Message) collector.pollResult()) != null;
            }
        });
        return message[0];
    }

    private static MessageAttachment attachment(Message message) {
        return (MessageAttachment) message.getExtension(MessageAttachment.ELEMENT, MessageAttachment.NAMESPACE);
    }
}
