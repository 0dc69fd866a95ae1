/*
 * Runs one relay session for an Interaction on its own thread. run asks the XMPP connection for a
 * relay host and port, opens a UDP socket to them, authenticates to obtain a session, waits for
 * the peer, and then receives data packets until cancelled. Each failed stage ends the interaction
 * through its store unless cancel was called, and then returns. The interaction's state moves
 * auth, wait, transfer, with a change notification after each step. During transfer a Timer sends
 * refresh packets every 10 s, and sendSessionData can send on the same socket from other threads.
 */
package com.obvetix.ilove.background;

import android.os.SystemClock;
import android.util.Log;

import com.obvetix.ilove.ILove;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

// 经中转服务器收发 UDP 数据的线程
class InteractionThread extends Thread {
    final Interaction interaction;
    /**
     * Connected to the relay in run and shared with RefreshTask and sendSessionData, which send on
     * it from other threads.
     */
    DatagramSocket socket;
    String relayHost;
    String relayPort;
    /**
     * Set from attribute 7 of the authentication reply; waitForPeer, RefreshTask and
     * sendSessionData all build their packets from it, so they work only after authenticate
     * succeeds.
     */
    byte[] session;
    /**
     * Written by cancel on another thread and read by every loop here; the loops re-check it after
     * each receive, which the 3-second timeout bounds.
     */
    volatile boolean cancelled = false;

    InteractionThread(Interaction interaction) {
        this.interaction = interaction;
    }

    /**
     * Returns null on a receive timeout, since SocketTimeoutException is an
     * InterruptedIOException, and wraps other IO errors. Parse errors are logged and rethrown, so
     * a null result always means a timeout.
     */
    private RelayPacket receivePacket(byte[] buf, int length) throws Exception {
        DatagramPacket packet = new DatagramPacket(buf, length);
        try {
            socket.receive(packet);
        } catch (InterruptedIOException e) {
            // 接收超时
            return null;
        } catch (IOException e) {
            String msg = "IO异常";
            throw new Exception(msg, e);
        }
        // getData 缓冲区，0~MAX_VALUE，包体在Offset~Offset+Length部分
        byte[] data = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), packet.getOffset(), data, 0, packet.getLength());
        RelayPacket relayPacket;
        try {
            relayPacket = RelayPacket.parse(data);
        } catch (Exception e) {
            String msg = "udp包解析异常" + "," + e.getMessage();
            Log.e(Interaction.tag, msg);
            throw e;
        }
        Log.d(Interaction.tag, "receiveRelayPacket: " + relayPacket);
        return relayPacket;
    }

    /**
     * Host resolution and socket creation failures become plain exceptions; a non-numeric
     * relayPort throws NumberFormatException from parseInt, which run's catch also handles.
     */
    private DatagramSocket createSocket(String relayHost, String relayPort) throws Exception {
        InetAddress addr;
        try {
            addr = InetAddress.getByName(relayHost);
        } catch (UnknownHostException e) {
            Log.e(Interaction.tag, "中转服务器地址解析失败");
            throw new Exception("中转服务器地址解析失败");
        }
        DatagramSocket socket;
        try {
            socket = new DatagramSocket();
            // 接收超时3秒
            socket.setSoTimeout(3000);
        } catch (SocketException e) {
            Log.e(Interaction.tag, "socket创建失败");
            throw new Exception("socket创建失败");
        }
        // udp不连接，不发送数据
        socket.connect(addr, Integer.parseInt(relayPort));
        return socket;
    }

    /**
     * Logs and rethrows, leaving retry or ignore to the caller.
     */
    void sendPacket(RelayPacket packet) throws IOException {
        Log.d(Interaction.tag, "sendRelayPacket: " + packet);
        byte[] bytes = packet.toBytes();
        DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length);
        try {
            socket.send(datagramPacket);
        } catch (IOException e) {
            Log.e(Interaction.tag, "IO异常");
            throw e;
        }
    }

    /**
     * Makes up to 10 attempts, each sleeping 1 s, sending the session packet and waiting up to 3
     * s, so it gives up after roughly 40 s. An attempt succeeds only when the reply has type 2,
     * command 3 and the sent session id, and attributes 2 and 8 decode to 200 and 1; any other
     * outcome retries, and running out throws the last recorded message.
     */
    private void waitForPeer() throws Exception {
        RelayPacket packet = RelayPacket.ofSession(session);
        String errorMsg = null;
        byte[] buf = new byte[1024];

        for (int i = 0; i < 10 && !cancelled; i++) {
            SystemClock.sleep(1000);

            try {
                sendPacket(packet);
            } catch (IOException e) {
                errorMsg = "send IO异常";
                Log.e(Interaction.tag, errorMsg);
                continue;
            }

            RelayPacket relayPacket = null;
            try {
                relayPacket = receivePacket(buf, buf.length);
            } catch (Exception e) {
                Log.e(Interaction.tag, e.getMessage());
                continue;
            }
            if (relayPacket == null) {
                Log.e(Interaction.tag, "接收超时");
                continue;
            }

            int type = relayPacket.getType();
            int command = relayPacket.getCommand();
            int sessionId = relayPacket.getSessionId();
            byte[] codeAttr = relayPacket.getAttribute(2);
            byte[] statusAttr = relayPacket.getAttribute(8);

            if (type != 2 || command != 3 || sessionId != packet.getSessionId()) {
                errorMsg = "响应头不符";
                Log.d(Interaction.tag, errorMsg);
                continue;
            }

            if (codeAttr == null || statusAttr == null) {
                errorMsg = "响应字段缺失";
                Log.d(Interaction.tag, errorMsg);
                continue;
            }

            // Reads the first four bytes as a big-endian int, so bytes 00 00 00 C8 give 200.
            int responseCode = (((codeAttr[0] & 0xFF) << 8 | (codeAttr[1] & 0xFF)) << 8 | (codeAttr[2] & 0xFF)) << 8 | (codeAttr[3] & 0xFF);
            if (responseCode != 200) {
                errorMsg = "响应码不符" + responseCode;
                Log.d(Interaction.tag, errorMsg);
                continue;
            }

            int status = (((statusAttr[0] & 0xFF) << 8 | (statusAttr[1] & 0xFF)) << 8 | (statusAttr[2] & 0xFF)) << 8 | (statusAttr[3] & 0xFF);
            if (status != 1) {
                errorMsg = "状态码不符" + status;
                Log.d(Interaction.tag, errorMsg);
                continue;
            }

            return;
        }
        throw new Exception(errorMsg);
    }

    /**
     * Only type 3, command 4 packets carrying attribute 9 are delivered; the payload is stored on
     * the interaction and passed to its listener, and every other packet is dropped silently.
     */
    private void handleRelayPacket(RelayPacket relayPacket) {
        if (relayPacket.getType() == 3 && relayPacket.getCommand() == 4) {
            byte[] data = relayPacket.getAttribute(9);
            if (data != null) {
                interaction.data = data;
                if (interaction.listener != null) {
                    interaction.listener.onBinary(data);
                }
            }
        }
    }

    private void authenticate() throws Exception {
        // Identifies both sides by their bare JIDs plus the fixed resource suffix.
        RelayPacket packet = RelayPacket.ofUserAndPeer(
                StringUtils.parseBareAddress(interaction.accountId) + "/" + ILove.UGLY_RESOURCE,
                StringUtils.parseBareAddress(interaction.bareJid) + "/" + ILove.UGLY_RESOURCE);
        String errorMsg = null;
        byte[] buf = new byte[1024];

        // Unlike waitForPeer there is no sleep, so 10 attempts are bounded only by the 3-second
        // receive timeout, about 30 s in all.
        for (int i = 0; i < 10 && !cancelled; i++) {
            try {
                sendPacket(packet);
            } catch (IOException e) {
                errorMsg = "IO异常";
                Log.e(Interaction.tag, "send IO异常");
                continue;
            }

            RelayPacket relayPacket = null;
            try {
                relayPacket = receivePacket(buf, buf.length);
            } catch (Exception e) {
                errorMsg = e.getMessage();
                Log.e(Interaction.tag, e.getMessage());
                continue;
            }
            if (relayPacket == null) {
                errorMsg = "接收超时";
                Log.e(Interaction.tag, errorMsg);
                continue;
            }

            int type = relayPacket.getType();
            int command = relayPacket.getCommand();
            int sessionId = relayPacket.getSessionId();
            byte[] codeAttr = relayPacket.getAttribute(2);
            byte[] sessionAttr = relayPacket.getAttribute(7);

            // The reply must have type 2, command 1 and the session id of the sent packet.
            if (type != 2 || command != 1 || sessionId != packet.getSessionId()) {
                errorMsg = "响应头不符";
                Log.e(Interaction.tag, errorMsg);
                continue;
            }

            if (codeAttr == null) {
                errorMsg = "响应码缺失";
                Log.e(Interaction.tag, errorMsg);
                continue;
            }

            int responseCode = (((codeAttr[0] & 0xFF) << 8 | (codeAttr[1] & 0xFF)) << 8 | (codeAttr[2] & 0xFF)) << 8 | (codeAttr[3] & 0xFF);
            if (responseCode != 200) {
                errorMsg = "响应码不符" + responseCode;
                Log.d(Interaction.tag, errorMsg);
                continue;
            }

            // Success requires attribute 7, whose bytes become the session used by every later
            // packet.
            if (sessionAttr != null) {
                session = sessionAttr;
                return;
            } else {
                errorMsg = "session缺失";
                Log.e(Interaction.tag, errorMsg);
                continue;
            }
        }

        throw new Exception(errorMsg);
    }

    /**
     * Blocks in nextResult until a reply arrives or the collector times out. A null result counts
     * as a timeout. The reply must be a RESULT of type BrisaTix with both address and port present.
     */
    private RelayAddress requestRelayAddress() throws Exception {
        BrisaTix relayIq = interaction.buildRelayIq();
        PacketCollector collector;
        try {
            collector = interaction.connection.createPacketCollectorAndSend(relayIq);
        } catch (SmackException.NotConnectedException e) {
            // 网络未连接
            throw new Exception("网络未连接", e);
        }
        IQ result = (IQ) collector.nextResult();
        // The collector is cancelled right after the first result or timeout, so it stops
        // collecting replies.
        collector.cancel();
        if (result == null) {
            // 接收超时
            throw new Exception("地址响应超时");
        }

        if (result.getType().equals(IQ.Type.RESULT) && result instanceof BrisaTix) {
            BrisaTix relayResult = (BrisaTix) result;
            if (relayResult.getAddress() == null || relayResult.getPort() == null) {
                throw new Exception("地址响应数据缺失");
            }
            return new RelayAddress(relayResult.getAddress(), relayResult.getPort());
        } else {
            throw new Exception("地址响应类型异常");
        }
    }

    /**
     * The flag is what the stage loops and the receive loop check.
     */
    public void cancel() {
        cancelled = true;
        interrupt();
    }

    /**
     * Send failures are logged and swallowed, so callers get no signal that the data was lost.
     */
    public void sendSessionData(byte[] data) {
        RelayPacket packet = RelayPacket.ofSessionData(session, data);
        try {
            sendPacket(packet);
        } catch (IOException e) {
            String msg = "IO异常" + "," + e.getMessage();
            Log.e(Interaction.tag, msg);
        }
    }

    @Override
    public void run() {
        Log.d(Interaction.tag, "InteractionThread启动");

        // 获取中转服务器域名端口
        try {
            RelayAddress address = requestRelayAddress();
            relayHost = address.getAddress();
            relayPort = address.getPort();
            Log.d(Interaction.tag, "中转服务器地址，" + relayHost + ":" + relayPort);
        } catch (Exception e) {
            String msg = "中转服务器地址获取失败" + "，" + e.getMessage();
            Log.e(Interaction.tag, msg);
            // After cancel the thread exits quietly without reporting a termination to the store.
            if (!cancelled) {
                interaction.store.terminateInteraction(interaction.account, msg);
            }
            return;
        }

        // 创建socket
        try {
            socket = createSocket(relayHost, relayPort);
            Log.d(Interaction.tag, "socket创建完成");
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.e(Interaction.tag, msg);
            if (!cancelled) {
                interaction.store.terminateInteraction(interaction.account, msg);
            }
            return;
        }

        // The state reaches auth only after a socket exists; the earlier failure paths return
        // before any socket is created, so only later paths close it.
        interaction.state = InteractionState.auth;
        interaction.store.notifyInteractionChanged();

        try {
            authenticate();
            Log.d(Interaction.tag, "认证完成");
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.e(Interaction.tag, "中转服务器认证失败" + "，" + msg);
            if (!cancelled) {
                interaction.store.terminateInteraction(interaction.account, "中转服务器认证失败" + "，" + msg);
            }
            socket.close();
            return;
        }

        interaction.state = InteractionState.wait;
        interaction.store.notifyInteractionChanged();

        try {
            waitForPeer();
            Log.d(Interaction.tag, "对端准备完成");
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.e(Interaction.tag, "对端准备失败" + "，" + msg);
            if (!cancelled) {
                interaction.store.terminateInteraction(interaction.account, "对端准备失败" + "，" + msg);
            }
            socket.close();
            return;
        }

        interaction.state = InteractionState.transfer;
        // Start time is kept in whole seconds since the epoch.
        interaction.startTime = System.currentTimeMillis() / 1000;
        interaction.store.notifyInteractionChanged();

        RefreshTask refreshTask = new RefreshTask(this);
        Timer timer = new Timer("RefreshTimer");
        // The first refresh comes 10 s after transfer begins and then every 10 s; the timer is
        // cancelled only after the receive loop ends.
        timer.schedule(refreshTask, 10 * 1000L, 10 * 1000L);

        byte[] buf = new byte[1024];
        // Receive and parse errors are logged and the loop goes on, so only cancel ends the
        // transfer.
        while (!cancelled) {
            try {
                RelayPacket packet = receivePacket(buf, buf.length);
                if (packet != null) {
                    handleRelayPacket(packet);
                }
            } catch (Exception e) {
                Log.e(Interaction.tag, "接收UDP包异常，" + e.getMessage());
            }
        }

        timer.cancel();
        socket.close();
        Log.d(Interaction.tag, "InteractionThread停止");
    }
}
