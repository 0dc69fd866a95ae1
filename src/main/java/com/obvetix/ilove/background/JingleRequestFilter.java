package com.obvetix.ilove.background;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

class JingleRequestFilter implements PacketFilter {
    final JingleListener owner;

    JingleRequestFilter(JingleListener listener) {
        owner = listener;
    }

    @Override
    public boolean accept(Packet packet) {
        if (packet instanceof JingleIQ) {
            IQ.Type type = ((JingleIQ) packet).getType();
            return !(type.equals(IQ.Type.RESULT) || type.equals(IQ.Type.ERROR));
        }
        return false;
    }
}
