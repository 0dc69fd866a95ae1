/*
 * Callback taking a device address, a boolean flag and an ImgHdr.
 */
package com.obvetix.ilove.common;

public interface OadCallback {
    void onImageHeader(final String address, final boolean progRequest, final OadBroadcastReceiver.ImgHdr hdr);
}
