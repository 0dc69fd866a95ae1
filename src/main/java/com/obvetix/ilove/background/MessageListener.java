package com.obvetix.ilove.background;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

class MessageListener implements PacketListener {
    final Account owner;

    MessageListener(Account account) {
        owner = account;
    }

    public PacketFilter createFilter() {
        return new MessageFilter(this);
    }

    @Override
    public void processPacket(Packet packet) {
        Message message = (Message) packet;

        String fromAddress = message.getFrom();
        String toAddress = message.getTo();
        String messageBody = message.getBody();

        if (messageBody != null && fromAddress != null && toAddress != null) {
            if (message.getType().equals(Message.Type.chat)) {
                owner.contactStore.receiveMessageExt(owner, message);
            } else if (message.getType().equals(Message.Type.error)) {
                owner.contactStore.receiveErrorMessage(owner, message);
            } else if (message.getType().equals(Message.Type.normal)) {
                if ("NewSystemMessage".equals(message.getSubject())) {
                    owner.contactStore.newSystemMessage(owner, messageBody);
                } else {
                    owner.contactStore.receiveMessageExt(owner, message);
                }
            }
        }
    }
}
