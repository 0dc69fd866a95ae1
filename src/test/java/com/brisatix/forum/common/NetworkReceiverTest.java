package com.brisatix.forum.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    static class Recorder extends NetworkListener {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onConnected(NetworkType type) {
            events.add(type.name());
        }

        @Override
        public void onDisconnected() {
            events.add("down");
        }
    }

    private static void connect(ConnectivityManager cm, NetworkInfo info) {
        shadowOf(cm).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredListenersHearEachConnectivityChangeWithItsType() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Recorder recorder = new Recorder();
        NetworkReceiver.register(app);
        NetworkReceiver.addListener(recorder);
        try {
            connect(cm, null);
            connect(cm, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            connect(cm, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals("[down, wifi, mobile]", recorder.events.toString());
            assertEquals(NetworkType.mobile, NetworkUtils.getNetworkType(app));
        } finally {
            NetworkReceiver.removeListener(recorder);
            NetworkReceiver.unregister(app);
        }
    }
}
