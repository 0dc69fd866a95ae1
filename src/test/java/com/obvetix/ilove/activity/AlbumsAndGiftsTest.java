package com.obvetix.ilove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.ilove.R;
import com.obvetix.server.StubServers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The public album (an own photo is uploaded, listed and opened) and a user's received gifts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AlbumsAndGiftsTest {

    static final String ME = "13800000021";

    @Test
    public void uploadedPhotoIsListedAndOpensInTheViewer() throws Exception {
        StubServers servers = Peer.servers("album");
        try {
            Peer.register(ME, "secret1", false);
            AppHost.start();
            ChatFixture.login(ME, "secret1");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PublicAlbumPhotoListActivity.class)
                    .putExtra("extra_jid", ME + "@" + ChatFixture.DOMAIN);
            final Activity album = Robolectric.buildActivity(PublicAlbumPhotoListActivity.class, open)
                    .setup().visible().get();
            final GridView grid = (GridView) album.findViewById(R.id.grid);
            final View loading = album.findViewById(R.id.loading);
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return loading.getVisibility() == View.GONE;
                }
            });

            album.findViewById(R.id.add).performClick();
            Intent pick = shadowOf(album).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
            FileOutputStream out = new FileOutputStream(photo);
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return grid.getChildCount() == 1;
                }
            });

            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent view = shadowOf(album).getNextStartedActivity();
            assertEquals(AlbumPhotoViewerActivity.class.getName(), view.getComponent().getClassName());
            Activity viewer = Robolectric.buildActivity(AlbumPhotoViewerActivity.class, view).setup().visible().get();
            assertEquals(false, viewer.isFinishing());
        } finally {
            servers.close();
        }
    }

    @Test
    public void receivedGiftsListLoadsFromTheServer() throws Exception {
        StubServers servers = Peer.servers("gifts");
        try {
            Peer.register(ME, "secret1", false);
            AppHost.start();
            GiftsListMoreActivity.start(RuntimeEnvironment.getApplication(), true,
                    ME + "@" + ChatFixture.DOMAIN, null, "gifts");
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            final GiftsListMoreActivity gifts = Robolectric.buildActivity(GiftsListMoreActivity.class, open)
                    .setup().visible().get();
            assertEquals(View.VISIBLE, gifts.loadingView.getVisibility());
            ChatFixture.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !gifts.refreshing;
                }
            });
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals("gifts", gifts.getActionBar().getTitle().toString());
        } finally {
            servers.close();
        }
    }
}
