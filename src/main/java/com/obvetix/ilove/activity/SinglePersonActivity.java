package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.common.BleConnector;
import com.obvetix.ilove.common.BleDevice;
import com.obvetix.ilove.common.ControlMode;
import com.obvetix.ilove.common.DeviceControl;
import com.obvetix.ilove.send.CompletionCallback;
import com.obvetix.ilove.send.Sender;

import java.util.Timer;

/**
 * Single-person mode: the classic modes drive the user's own connected device, with the time
 * elapsed shown. Ends when the device disconnects.
 */
public class SinglePersonActivity extends BaseActivity implements Sender {
    static final String logTag = ILove.TAG + SinglePersonActivity.class.getSimpleName();

    TextView durationView;
    private long startTime;
    private Timer timer;
    private GattDisconnectReceiver disconnectReceiver = new GattDisconnectReceiver(this);

    public static void start(Context context) {
        context.startActivity(new Intent(context, SinglePersonActivity.class));
    }

    int getElapsedSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_person);
        durationView = (TextView) findViewById(R.id.single_person_duration);
        ViewPager pager = (ViewPager) findViewById(R.id.single_person_pager);
        pager.setAdapter(new SinglePersonPagerAdapter(this, getSupportFragmentManager()));
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver,
                disconnectReceiver.getIntentFilter());
        timer = new Timer("Refresh single mode lasting time");
        timer.schedule(new ElapsedTimerTask(this), 0L, 1000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
        timer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_person, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_exit_single_mode) {
            sendMessage(ControlMode.Stop, false, null, false);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public BleDevice getSession() {
        return BleConnector.getInstance(getApplication());
    }

    @Override
    public boolean sendMessage(ControlMode mode, boolean forContact, CompletionCallback callback,
            boolean retryOnFail) {
        BleDevice device = getSession();
        return device != null && DeviceControl.sendMode(device, mode, true);
    }

    @Override
    public boolean sendBytes(byte[] content, boolean forContact) {
        BleDevice device = getSession();
        return device != null && DeviceControl.sendData(device, content, true);
    }
}
