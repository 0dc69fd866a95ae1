package com.obvetix.ilove.send;

import com.obvetix.ilove.common.BleDevice;
import com.obvetix.ilove.common.ControlMode;

/**
 * 消息发送器，发送消息
 */
public interface Sender {

    /**
     * 获取设备
     */
    public BleDevice getSession();


    /**
     * 发送消息
     */
    public boolean sendMessage(ControlMode command, boolean forContact, CompletionCallback callback, boolean retryOnFail);

    /**
     * 发送原始写消息
     */
    public boolean sendBytes(byte[] content, boolean forContact);

}
