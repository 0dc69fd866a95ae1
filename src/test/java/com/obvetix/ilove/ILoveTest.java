package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvetix.ilove.background.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ILoveTest {

    @Test
    public void mainProcessStartsItsServiceAndPointsAtThisMachine() {
        Application app = AppHost.start();

        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("127.0.0.1", ILove.XMPP_HOST);
        assertEquals(5222, ILove.XMPP_PORT);
        assertEquals("chat.example", ILove.XMPP_SERVICE_NAME);
        assertEquals("http://127.0.0.1:8080/", ILove.HTTP_API_HOST);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }
}
