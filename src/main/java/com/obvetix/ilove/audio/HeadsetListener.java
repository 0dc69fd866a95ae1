package com.obvetix.ilove.audio;

/**
 * Status 0 or 1 is used directly as AudioRouter's mode.
 */
public interface HeadsetListener {
    /**
     * 状态改变
     *
     * @param status 1=插入 0=拔出
     */
    public void onHeadsetChanged(int status);
}
