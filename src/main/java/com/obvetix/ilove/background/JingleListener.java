package com.obvetix.ilove.background;

import android.util.Log;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

import com.obvetix.ilove.webrtc.WebRTCManager;

class JingleListener implements PacketListener {
    final Account owner;

    JingleListener(Account account) {
        owner = account;
    }

    public PacketFilter createFilter() {
        return new JingleRequestFilter(this);
    }

    @Override
    public void processPacket(Packet packet) {
        Log.d(Account.logTag, "Process JingleIQ packet");
        WebRTCManager.getInstance(owner.app).processJingleIQ(owner.connection, (JingleIQ) packet);
    }
}
