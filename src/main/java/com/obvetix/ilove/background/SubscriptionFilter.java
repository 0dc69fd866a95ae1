package com.obvetix.ilove.background;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

class SubscriptionFilter implements PacketFilter {
    final SubscriptionListener owner;

    SubscriptionFilter(SubscriptionListener listener) {
        owner = listener;
    }

    @Override
    public boolean accept(Packet packet) {
        if (packet instanceof Presence) {
            Presence.Type type = ((Presence) packet).getType();
            if (type.equals(Presence.Type.unsubscribe) || type.equals(Presence.Type.subscribe)
                    || type.equals(Presence.Type.subscribed))
                return true;
        }
        return false;
    }
}
