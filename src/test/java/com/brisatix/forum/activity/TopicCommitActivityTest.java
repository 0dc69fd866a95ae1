package com.brisatix.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.brisatix.forum.ForumSession;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Post a topic with a picture from the camera; the test plays the camera app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TopicCommitActivityTest {
    StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = Peer.servers("topiccommit");
        Peer.register("13800000021", "secret1", false);
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void topicWithPictureIsPosted() throws Exception {
        Activity main = ForumSession.login("13800000021", "secret1");
        main.findViewById(R.id.topic_commit).performClick();
        TopicCommitActivity commit = ForumSession.open(main, TopicCommitActivity.class);
        ((EditText) commit.findViewById(R.id.contentInput)).setText("my first topic");
        takePhoto(commit);
        shadowOf(commit).clickMenuItem(R.id.menu_topic_create_submit);
        for (int i = 0; i < 50 && !commit.isFinishing(); i++) {
            ForumSession.idle(200);
        }
        JSONObject topic = new JSONObject(ForumSession.post("forum/topic/list", "section_id=1&page=1"))
                .getJSONObject("datas").getJSONArray("not top").getJSONObject(0);
        assertEquals("my first topic", topic.getString("content"));
        assertEquals(1, topic.getJSONArray("images").length());
        assertTrue(commit.isFinishing());
    }

    /** Adds a picture from the camera, played by the test. */
    static void takePhoto(TopicCommitActivity commit) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        commit.findViewById(R.id.addImage).performClick();
        ForumSession.popup(R.id.camera).performClick();
        Intent camera = shadowOf(commit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(new File(commit.cameraImageUri.getPath()));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(commit).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The device's media scanner, as far as a camera intent with a file output needs it: it scans nothing. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
