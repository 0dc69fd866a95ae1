package com.obvetix.ilove.background;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

class MessageFilter implements PacketFilter {
    final MessageListener owner;

    MessageFilter(MessageListener listener) {
        owner = listener;
    }

    @Override
    public boolean accept(Packet packet) {
        if (packet instanceof Message) {
            Message message = (Message) packet;
            if (message.getType().equals(Message.Type.chat) || message.getType().equals(Message.Type.normal) || message.getType().equals(Message.Type.error)) {
            	return true;
            }
        }
        return false;
    }
}
