package com.obvetix.ilove.background;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class CloudPacketFilter implements PacketFilter {
    final InteractionPacketListener owner;

    CloudPacketFilter(InteractionPacketListener listener) {
        owner = listener;
    }

    @Override
    public boolean accept(Packet packet) {
        return (packet instanceof BrisaTix) && packet.getError() == null;
    }
}
