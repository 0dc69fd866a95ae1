/*
 * Wraps an AudioPlayer and moves its output between loudspeaker, headset and earpiece as a headset
 * is plugged in or out and the proximity sensor reports near or far. The constructor picks the
 * starting mode from the wired-headset state and builds an AmrPlayer only for the "amr" format.
 * For any other format the player stays null, and start and stop only manage the listeners. start
 * registers the headset receiver and the sensor before starting playback, and stop unregisters
 * both before stopping it. Every mode change goes through applyMode, which restarts the stream and
 * shows a toast.
 */
package com.obvetix.ilove.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.widget.Toast;

import com.brisatix.forum.common.ToastUtils;

import java.io.File;

public class AudioRouter implements SensorEventListener, HeadsetListener, AudioPlayer {
    /**
     * Holds 0, 1 or 2. applyMode writes it, and the sensor and headset handlers read it to decide
     * transitions.
     */
    private int mode = 0;//0-外放 1-耳机 2-听筒

    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;//接近传感器
    private AudioPlayer player;

    private BroadcastReceiver receiver;//耳机监听
    private Context context;


    public AudioRouter(Context context, File file, String format, Runnable onStart, Runnable onStop) {
        this.context = context;
        // ----get services----
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        this.proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        //获取最初模式
        if (audioManager.isWiredHeadsetOn())
            mode = 1;//耳机模式

        if ("amr".equalsIgnoreCase(format))
            player = new AmrPlayer(file, onStart, onStop);
    }

    /**
     * 注册耳机状态接收广播
     */
    private void registerHeadsetReceiver() {
        // headset state
        receiver = new HeadsetReceiver(this, mode == 1);
        // The receiver is seeded with whether the current mode is headset, so a broadcast that
        // repeats the known plug state causes no mode change.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // register immediately
        this.context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 应用新的mode并提示
     */
    private void applyMode(int mode) {
        // Any mode, including the current one, restarts playback through switchStream; a value
        // outside 0..2 still switches the stream but shows no toast.
        this.mode = mode;

        //switch stream direct
        switchStream(this.mode);

        //tips
        String tips = null;

        switch (this.mode) {
            case 0://外放
                tips = "已切换为外放模式";
                break;
            case 1://耳机
                tips = "已切换为耳机模式";
                break;
            case 2://听筒
                tips = "已切换为听筒模式";
                break;
            default:
                break;
        }

        if (tips != null) {
            ToastUtils.showToast(context, tips, "", Toast.LENGTH_SHORT, true);
        }
    }

    /**
     * 注销耳机状态接收广播
     */
    private void unregisterHeadsetReceiver() {
        // The null check lets stop run without a prior start, because unregistering a receiver
        // that was never registered throws.
        if (receiver != null) {
            this.context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 注册接近传感器
     */
    private void registerSensor() {
        this.sensorManager.registerListener(this, this.proximitySensor, 3);
    }

    /**
     * 注销接近传感器
     */
    private void unregisterSensor() {
        this.sensorManager.unregisterListener(this, this.proximitySensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading equal to the sensor's maximum range is treated as far. From earpiece mode this
        // returns to loudspeaker; in headset or loudspeaker mode it does nothing.
        if (event.values[0] == proximitySensor.getMaximumRange()) {
            if ((mode != 1) && (mode != 0)) {//不是耳机模式或者外放模式
                //默认为外放模式
                audioManager.setSpeakerphoneOn(true);
                applyMode(0);
            }
        } else {//接近
            // A near reading switches to earpiece unless a headset is in. If the mode is already
            // earpiece, applyMode runs again and restarts the stream.
            if (mode != 1) {
                //听筒模式
                audioManager.setSpeakerphoneOn(false);
                applyMode(2);
            }
        }
    }

    @Override
    public void onHeadsetChanged(int status) {
        // status 1 means plugged and 0 means unplugged, and it also serves as the new mode:
        // plugging gives headset mode 1, unplugging gives loudspeaker mode 0.
        if (mode == 2 && status == 1)//听筒模式下插入耳机时恢复普通模式
            audioManager.setMode(AudioManager.MODE_NORMAL);

        applyMode(status);
    }

    @Override
    public void start() {
        //注册耳机监听
        registerHeadsetReceiver();
        //注册接近传感器
        registerSensor();
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void switchStream(int mode) {
        if (player != null) {
            player.switchStream(mode);
        }
    }

    @Override
    public void stop() {
        //注销耳机监听
        unregisterHeadsetReceiver();
        //注销接近传感器
        unregisterSensor();
        //停止播放
        if (player != null) {
            // AmrPlayer.stop runs onStop only if a player was still live.
            player.stop();
        }
    }
}
