package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.EditText;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import com.obvetix.ilove.model.MessageAttachment;
import com.obvetix.ilove.provider.MessageProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessageListActivityTest {

    static final String ME = "13800000001";
    static final String PEER = "13800000002";

    StubServers servers;
    XMPPTCPConnection peer;
    final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

    @Before
    public void setUp() throws Exception {
        servers = Peer.servers("chat");
        Peer.register(ME, "secret1", false);
        peer = Peer.register(PEER, "secret2", true);
        peer.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                received.add((Message) packet);
            }
        }, new MessageTypeFilter(Message.Type.chat));
        AppHost.start();
        ChatFixture.login(ME, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        peer.disconnect();
        servers.close();
    }

    Activity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("extra_account_jid", ME + "@" + ChatFixture.DOMAIN)
                .putExtra("extra_peer_jid", PEER + "@" + ChatFixture.DOMAIN);
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void textGoesToThePeerAndTheAnswerShowsInTheList() throws Exception {
        final Activity chat = openChat();
        ((EditText) chat.findViewById(R.id.text_message)).setText("hello peer");
        chat.findViewById(R.id.send).performClick();
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        assertEquals("hello peer", received.poll().getBody());
        assertEquals("", ((EditText) chat.findViewById(R.id.text_message)).getText().toString());

        Message answer = new Message(ME + "@" + ChatFixture.DOMAIN, Message.Type.chat);
        answer.setBody("hello back");
        peer.sendPacket(answer);
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.texts(chat.getWindow().getDecorView()).contains("hello back");
            }
        });
        assertTrue(AppHost.texts(chat.getWindow().getDecorView()).contains("hello peer"));

        // 21 more answers are stored before the screen reloads: its page of 20 then holds none of
        // the rows it has shown
        for (int i = 1; i <= 21; i++) {
            Message more = new Message(ME + "@" + ChatFixture.DOMAIN, Message.Type.chat);
            more.setBody("answer " + i);
            peer.sendPacket(more);
        }
        Uri stored = MessageProvider.messagesUri(ME, PEER, ChatFixture.DOMAIN, 100);
        for (int i = 0; i < 100 && count(stored) < 23; i++) {
            Thread.sleep(100);
        }
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.texts(chat.getWindow().getDecorView()).contains("answer 21");
            }
        });
    }

    static int count(Uri uri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void pickedPictureGoesToThePeerAsAnAttachment() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickImagesActivity.class)
                .putExtra("extra_peer_jid", PEER + "@" + ChatFixture.DOMAIN);
        final PickImagesActivity pick = Robolectric.buildActivity(PickImagesActivity.class, intent)
                .setup().visible().get();
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) pick.findViewById(R.id.grid)).getChildCount() == 2;
            }
        });
        GridView grid = (GridView) pick.findViewById(R.id.grid);
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_select_image)).performClick();
        assertTrue(shadowOf(pick).clickMenuItem(R.id.action_send));
        assertTrue(pick.isFinishing());

        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        MessageAttachment attachment = (MessageAttachment) received.poll()
                .getExtension(MessageAttachment.ELEMENT, MessageAttachment.NAMESPACE);
        assertNotNull(attachment);
        assertTrue(attachment.fileData.length > 0);
    }

    @Test
    public void heldTalkButtonRecordsAVoiceNoteForThePeer() throws Exception {
        Activity chat = openChat();
        chat.findViewById(R.id.input_mode_toggle).performClick();
        View talk = chat.findViewById(R.id.talk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.record_hint_layout).getVisibility());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        MessageAttachment voice = (MessageAttachment) received.poll()
                .getExtension(MessageAttachment.ELEMENT, MessageAttachment.NAMESPACE);
        assertEquals("amr", voice.fileExtName);
        assertTrue(Integer.parseInt(voice.extra) >= 1);
        assertEquals(View.GONE, chat.findViewById(R.id.record_hint_layout).getVisibility());
    }

    @Test
    public void receivedPictureOpensInTheViewer() throws Exception {
        final Activity chat = openChat();
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        MessageAttachment attachment = new MessageAttachment();
        attachment.fileExtName = "jpg";
        attachment.fileData = jpg.toByteArray();
        attachment.extra = "";
        Message picture = new Message(ME + "@" + ChatFixture.DOMAIN, Message.Type.chat);
        picture.setBody("[picture]");
        picture.addExtension(attachment);
        peer.sendPacket(picture);
        ChatFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.message_item_photo_thumb) != null;
            }
        });
        chat.findViewById(R.id.message_item_photo_thumb).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(MessageImageViewerActivity.class.getName(), next.getComponent().getClassName());
        MessageImageViewerActivity viewer = Robolectric.buildActivity(MessageImageViewerActivity.class, next)
                .setup().visible().get();
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        assertTrue(!viewer.isFinishing());
    }

    /** The device's gallery: one picture. */
    public static class Gallery extends ContentProvider {
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] { 7L, path });
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
