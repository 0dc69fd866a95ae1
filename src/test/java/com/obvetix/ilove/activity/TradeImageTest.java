package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TradeImageTest {

    /** The device's media provider, which Android asks to scan a file the camera is to write. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void introLeadsToTheCameraAndThePhotoGoesToTheGiftPrice() throws Exception {
        Application app = AppHost.start();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Activity intro = Robolectric.buildActivity(TradeImagePreActivity.class, new Intent(app, TradeImagePreActivity.class)
                .putExtra("extra_jid", "13800000002@chat.example")).setup().visible().get();
        intro.findViewById(R.id.btn_open_preview).performClick();
        Activity capture = Robolectric.buildActivity(TradeImagePreviewActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().visible().get();
        assertTrue(intro.isFinishing());

        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo where it was asked to.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) capture.findViewById(R.id.iv_preview)).getDrawable());

        capture.findViewById(R.id.btn_send_photo).performClick();
        Intent price = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(TradeGiftSelectActivity.class.getName(), price.getComponent().getClassName());
        assertEquals(photo.getPath(), ((Uri) price.getParcelableExtra("extra_image")).getPath());
    }
}
