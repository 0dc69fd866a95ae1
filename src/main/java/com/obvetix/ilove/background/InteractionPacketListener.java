package com.obvetix.ilove.background;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

class InteractionPacketListener implements PacketListener {
    final Account owner;

    InteractionPacketListener(Account account) {
        owner = account;
    }

    public PacketFilter createFilter() {
        return new CloudPacketFilter(this);
    }

    @Override
    public void processPacket(Packet packet) {
        BrisaTix cloud = (BrisaTix) packet;

        String action = cloud.getAction();
        String fullAddress = cloud.getFrom();
        String toAddress = cloud.getTo();
        String packetId = cloud.getPacketID();

        if (action != null) {
            Log.d(Account.logTag, "收到互动请求action: " + action);

            // 收到协商请求
            int actionType = -1;
            switch (action) {
            case "session-initiate":
                actionType = 0;
                break;
            case "session-accept":
                actionType = 1;
                break;
            case "session-reject":
                actionType = 2;
                break;
            case "session-terminate":
                actionType = 3;
                break;
            case "control-mode":
                actionType = 4;
                break;
            }

            switch (actionType) {
            case 0:
                // initialize interaction
                if (owner.pendingInteraction == null) {
                    Log.d(Account.logTag, "收到initiate消息，连接实例创建");

                    owner.pendingInteraction = Interaction.create(owner.app, owner.connection, packetId, owner,
                            fullAddress, cloud.getDevice());
                    owner.contactStore.notifyInteractionChanged();
                    owner.contactStore.findOrCreateThread(owner, fullAddress);
                } else {
                    Log.e(Account.logTag, "互动连接已存在，新initiate请求被拒绝");
                    Interaction.sendError(owner.connection, packetId, toAddress, fullAddress,
                            "already in interaction");
                }
                break;
            case 1:
                // accept
                if (owner.pendingInteraction == null) {
                    Interaction.sendError(owner.connection, packetId, toAddress, fullAddress, "not initiated");
                } else {
                    try {
                        Log.d(Account.logTag, "收到accept消息");
                        owner.pendingInteraction.onAccept(packetId, fullAddress, true, cloud.getDevice());
                        Log.d(Account.logTag, "accept消息处理完成");
                        owner.contactStore.notifyInteractionChanged();
                    } catch (Exception e) {
                        Log.d(Account.logTag, "accept消息处理异常，" + e.getMessage());
                    }
                }
                break;
            case 2:
                // reject
                if (owner.pendingInteraction == null) {
                    Interaction.sendError(owner.connection, packetId, toAddress, fullAddress, "not initiated");
                } else {
                    try {
                        Log.d(Account.logTag, "收到reject消息");
                        owner.pendingInteraction.onAccept(packetId, fullAddress, false, null);
                        Log.d(Account.logTag, "reject消息处理完成");
                        owner.pendingInteraction = null;
                        owner.contactStore.notifyInteractionChanged();
                    } catch (Exception e) {
                        Log.e(Account.logTag, "reject消息处理异常，" + e.getMessage());
                    }
                }
                break;
            case 3:
                // terminate
                if (owner.pendingInteraction == null) {
                    Interaction.sendError(owner.connection, packetId, toAddress, fullAddress, "not initiated");
                } else if (!owner.pendingInteraction.getBareJid().equals(StringUtils.parseBareAddress(fullAddress))) {
                    Interaction.sendError(owner.connection, packetId, toAddress, fullAddress, "JID不符");
                } else {
                    Log.d(Account.logTag, "收到terminate消息");
                    Interaction.sendResult(owner.connection, packetId, toAddress, fullAddress);
                    owner.pendingInteraction.terminate(null);
                    owner.pendingInteraction = null;
                    owner.contactStore.notifyInteractionChanged();
                }
                break;
            case 4:
                if (owner.pendingInteraction == null) {
                    Interaction.sendError(owner.connection, packetId, toAddress, fullAddress, "not initiated");
                } else {
                    owner.pendingInteraction.onControlMode(packetId, fullAddress, cloud.getMode());
                }
                break;
            default:
                Interaction.sendError(owner.connection, packetId, toAddress, fullAddress, "unknown action");
                break;
            }
        }
    }
}
