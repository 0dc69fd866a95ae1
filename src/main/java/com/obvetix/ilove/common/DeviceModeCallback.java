/*
 * ModeReceiver calls onModeChanged with each decoded button notification.
 */
package com.obvetix.ilove.common;

/**
 * 用于设备模式改变时对用户做出通知的接口
 */
public interface DeviceModeCallback {
    void onModeChanged(ControlMode mode);
}
