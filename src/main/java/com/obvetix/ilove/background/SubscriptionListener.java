package com.obvetix.ilove.background;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

class SubscriptionListener implements PacketListener {
    final Account owner;

    SubscriptionListener(Account account) {
        owner = account;
    }

    public PacketFilter createFilter() {
        return new SubscriptionFilter(this);
    }

    @Override
    public void processPacket(Packet packet) {
        Presence presence = (Presence) packet;
        if (presence.getType().equals(Presence.Type.subscribe)) {
            String jid = StringUtils.parseBareAddress(presence.getFrom());
            String status = presence.getStatus();
            String statusInfo = new String(Base64.decode(status));

            VCard card = new VCard();
            
            try {
                card.load(owner.connection, jid);
                owner.contactStore.receiveSubscribe(owner, jid, card, statusInfo);
            } catch (Exception e) {
                owner.contactStore.receiveSubscribe(owner, jid, null, statusInfo);
            }
        }

    }
}
