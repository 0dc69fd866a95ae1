package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brisatix.forum.activity.TopicCommitActivityTest;
import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

/** The paid picture's capture screen: the camera's photo, then the gift that prices it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TradeImageCaptureTest {

    @Test
    public void photoTakenBeforeTheScreenTurnsIsStillSent() throws Exception {
        Application app = AppHost.start();
        Robolectric.setupContentProvider(TopicCommitActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(app, TradeImagePreviewActivity.class).putExtra("extra_jid", "13800000002@chat.example");
        ActivityController<TradeImagePreviewActivity> controller = Robolectric.buildActivity(TradeImagePreviewActivity.class, intent).setup();
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes to the file the screen made for it (the intent's file uri was handed
        // to the media scanner, which scans nothing here)
        File photo = app.getExternalCacheDir().listFiles()[0];
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // the screen turns, then the user sends the photo
        controller.recreate();
        controller.get().findViewById(R.id.btn_send_photo).performClick();
        Intent select = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(TradeGiftSelectActivity.class.getName(), select.getComponent().getClassName());
        Uri sent = select.getParcelableExtra("extra_image");
        assertEquals(photo.getPath(), sent.getPath());
        assertTrue(photo.exists());
    }
}
