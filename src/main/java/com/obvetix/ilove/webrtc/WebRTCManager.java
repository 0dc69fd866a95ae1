/*
 * Runs one one-to-one WebRTC audio call at a time, with XMPP Jingle IQs as the signalling channel,
 * as a process-wide singleton. A call starts in one of two ways. startOutgoingCall creates an
 * offer. An incoming session-initiate, handled in processJingleIQ, creates an answer.
 * PeerConnectionClient then reports back through the PeerConnectionEvents callbacks, and local
 * descriptions and ICE candidates go to the peer as Jingle IQs. The fields peerConnectionClient,
 * xmppConnection, remoteJid and peerConfig hold the single session, and a non-null
 * peerConnectionClient marks a call in progress. Each state change goes out as a local broadcast,
 * and hangUp or a remote session-terminate clears the session through closePeerConnection.
 */
package com.obvetix.ilove.webrtc;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.InteractionState;
import com.obvetix.ilove.background.Interaction;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.CandidatePacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.ContentPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.IceUdpTransportPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * Most entry points and callbacks that read or change the session fields are synchronized on the
 * singleton, so signalling and peer-connection events are handled one at a time.
 */
public class WebRTCManager implements PeerConnectionEvents {
    private Application application;

    private final static String TAG = ILove.TAG + WebRTCManager.class.getSimpleName();

    /**
     * Connection used for all outgoing signalling; set when a call starts and set to null by
     * closePeerConnection.
     */
    private XMPPConnection xmppConnection;
    /**
     * Non-null only while a call exists; startOutgoingCall and processJingleIQ use it to decide
     * whether a session is already active.
     */
    private PeerConnectionClient peerConnectionClient;

    /**
     * Built once in the constructor and reused in every call's PeerConnectionConfig.
     */
    private MediaConstraints dataConstraints;
    private MediaConstraints audioConstraints;
    /**
     * Config of the current call; its initiator flag decides whether onLocalDescription sends
     * session-initiate or session-accept.
     */
    private PeerConnectionConfig peerConfig;

    /**
     * 远端用户jid,格式为bareAddress
     */
    private String remoteJid;

    /**
     * Voice-call stream volume captured by enableSpeakerphone and written back by
     * disableSpeakerphone; it stays zero until captured for the first time.
     */
    private int savedVolume;

    /**
     * 音频链接状态
     */
    private ConnectionState connectionState = ConnectionState.CONNECTION_NONE;
    /**
     * Headset plug receiver registered in onIceConnected; null when not registered.
     */
    private BroadcastReceiver headsetReceiver;

    /**
     * Private, so the only instance comes from getInstance; the Application is kept for
     * broadcasts, system services and receiver registration.
     */
    private WebRTCManager(Application application) {
        Log.i(TAG, "NewInstance");
        this.application = application;

        this.dataConstraints = createDataConstraints();
        this.audioConstraints = createAudioConstraints();
    }

    private static WebRTCManager instance;

    /**
     * Creates the instance lazily; the application argument is used only on the first call and
     * ignored after that.
     */
    public synchronized static WebRTCManager getInstance(Application application) {
        if (instance == null) {
            instance = new WebRTCManager(application);
        }
        return instance;
    }

    /**
     * Stores the state and sends a local broadcast with action
     * webrtc_manager_connection_state_action, with the enum in the extra action_data.
     */
    private void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
        Intent intent = new Intent("webrtc_manager_connection_state_action");
        intent.putExtra("action_data", this.connectionState);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * Acknowledges an incoming IQ with an empty result. It swaps from and to and reuses the packet
     * id so the sender can match the reply. A lost connection is ignored.
     */
    private void sendResultIq(final XMPPConnection conn, final IQ iq) {
        String to = iq.getTo();
        String from = iq.getFrom();
        IQ result = new IQ() {

            @Override
            public String getChildElementXML() {
                // No child element; the result carries only the acknowledgement.
                return null;
            }
        };
        result.setFrom(to);
        result.setTo(from);
        result.setType(IQ.Type.RESULT);
        result.setPacketID(iq.getPacketID());
        try {
            conn.sendPacket(result);
        } catch (SmackException.NotConnectedException e) {
        }
    }

    /**
     * Builds the error reply by changing the received IQ object itself, reversing its addresses,
     * so the reply keeps the original packet id and content.
     */
    private void sendErrorIq(XMPPConnection conn, IQ iq, XMPPError xmppError) {
        String to = iq.getTo();
        String from = iq.getFrom();
        iq.setFrom(to);
        iq.setTo(from);
        iq.setType(IQ.Type.ERROR);
        iq.setError(xmppError);
        try {
            conn.sendPacket(iq);
        } catch (SmackException.NotConnectedException e) {
        }
    }

    /**
     * Runs only when no call exists. A null return from com.d.a.a.a.a gets bad_request and nothing
     * else happens; otherwise the IQ is acknowledged and an answer is built only if the caller
     * matches the pending interaction.
     */
    private void handleSessionInitiate(XMPPConnection conn, JingleIQ iq) {
        net.a.a.q sdp = com.d.a.a.a.a(iq);
        if (sdp == null) {
            sendErrorIq(conn, iq, new XMPPError(XMPPError.Condition.bad_request));
            return;
        }
        // The acknowledgement goes out before the interaction check, so a caller that is not
        // expected gets a result and then a session-terminate from hangUp.
        sendResultIq(conn, iq);
        // Stored before the check so that hangUp has an address and a connection for its
        // session-terminate.
        remoteJid = StringUtils.parseBareAddress(iq.getFrom());
        xmppConnection = conn;
        if (!isCallActiveWith(remoteJid)) {
            // With peerConnectionClient still null, hangUp sends the terminate and
            // closePeerConnection only clears the fields, with no state broadcast.
            hangUp();
            return;
        }

        // The received description becomes the remote OFFER; createAnswer then builds the local
        // answer, which onLocalDescription sends as session-accept because initiator is false.
        SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.OFFER, sdp.toString());
        PeerConnectionClient client = new PeerConnectionClient();
        client.createPeerConnectionFactory(application, false, null, this);
        List<PeerConnection.IceServer> iceServers = createIceServers();
        peerConfig = new PeerConnectionConfig(iceServers, false, dataConstraints, null, audioConstraints);
        client.createPeerConnection(null, null, peerConfig, 0);
        client.setRemoteDescription(remoteDescription);
        client.createAnswer();
        // Assigned only after setup; from here on processJingleIQ treats IQs from this peer as
        // part of this call.
        peerConnectionClient = client;
        setConnectionState(ConnectionState.CONNECTION_INIT);
    }

    /**
     * Forwards the track state as a local broadcast with the boolean in action_data.
     */
    private void broadcastAudioTrackEnabled(boolean enabled) {
        Intent intent = new Intent("webrtc_manager_audio_track_enabled");
        intent.putExtra("action_data", enabled);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * Starts a call as initiator. It throws if a client already exists and stores the peer as a
     * bare JID, so user@host/res is kept as user@host.
     */
    public synchronized void startOutgoingCall(XMPPConnection connection, String remoteJid) throws Exception {
        if (peerConnectionClient != null) {
            throw new Exception("重复的音视频连接");
        }
        PeerConnectionClient client = new PeerConnectionClient();
        client.createPeerConnectionFactory(application, false, null, this);
        List<PeerConnection.IceServer> iceServers = createIceServers();
        peerConfig = new PeerConnectionConfig(iceServers, true, dataConstraints, null, audioConstraints);
        client.createPeerConnection(null, null, peerConfig, 0);
        // Because peerConfig.initiator is true, the resulting local description is sent as
        // session-initiate in onLocalDescription.
        client.createOffer();
        peerConnectionClient = client;
        this.xmppConnection = connection;
        this.remoteJid = StringUtils.parseBareAddress(remoteJid);
        setConnectionState(ConnectionState.CONNECTION_INIT);
    }

    /**
     * True only when Account has a pending interaction whose state is neither stoped nor decide
     * and whose bare JID equals the given JID reduced to bare form; false when there is no
     * interaction.
     */
    private boolean isCallActiveWith(String remoteJid) {
        boolean isCallActiveWith = false;
        Interaction interaction = Account.getInstance(application).getPendingInteraction();
        if (interaction != null) {
            InteractionState state = interaction.getState();
            if (!state.equals(InteractionState.stoped)
                    && !state.equals(InteractionState.decide)) {
                String interactionJid = StringUtils.parseBareAddress(interaction.getBareJid());
                remoteJid = StringUtils.parseBareAddress(remoteJid);
                isCallActiveWith = remoteJid.equals(interactionJid);
            }
        }
        return isCallActiveWith;
    }

    /**
     * Optional constraints that turn RTP data channels on and DTLS-SRTP key agreement off, shared
     * by every call.
     */
    private MediaConstraints createDataConstraints() {
        MediaConstraints dataConstraints = new MediaConstraints();
        dataConstraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels", "true"));
        dataConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));
        return dataConstraints;
    }

    /**
     * Mandatory constraints, so the echo cancellation and noise suppression settings are required
     * rather than preferred.
     */
    private MediaConstraints createAudioConstraints() {
        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        return audioConstraints;
    }

    /**
     * Resolves ILove.TURN_SERVER on the calling thread with a blocking lookup and returns a
     * one-element list with a turn: URL. If the host cannot be resolved it returns null, and that
     * null is passed into PeerConnectionConfig.
     */
    private List<PeerConnection.IceServer> createIceServers() {
        List<PeerConnection.IceServer> iceServers = null;
        InetAddress address;
        try {
            address = InetAddress.getByName(ILove.TURN_SERVER);
            String ip = address.getHostAddress();

            iceServers = new Vector<PeerConnection.IceServer>();
            iceServers.add(new PeerConnection.IceServer("turn:" + ip, "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
        } catch (UnknownHostException e) {
            Log.e(TAG, "Unknown host exception " + e.getMessage());
        }
        return iceServers;
    }

    /**
     * 停止PeerConnectionClient并清除当前会话信息
     */
    private void closePeerConnection() {
        // The CONNECTION_NONE broadcast happens only when a client existed. The receiver and
        // session fields are cleared in every case, so a second call only clears fields that are
        // already empty.
        if (peerConnectionClient != null) {
            Log.i(TAG, "Clear PeerConnectionClient");
            peerConnectionClient.close();
            peerConnectionClient = null;
            setConnectionState(ConnectionState.CONNECTION_NONE);
        }
        unregisterHeadsetReceiver();
        // With these cleared, a later hangUp skips the session-terminate.
        xmppConnection = null;
        remoteJid = null;
    }

    private void unregisterHeadsetReceiver() {
        // The null check lets both onIceDisconnected and closePeerConnection call this without
        // unregistering twice.
        if (headsetReceiver != null) {
            application.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * Marks the call connected, starts listening for headset plug events and switches to
     * speakerphone unless a headset or Bluetooth A2DP is in use.
     */
    @Override
    public synchronized void onIceConnected() {
        Log.i(TAG, "onIceConnected");
        setConnectionState(ConnectionState.CONNECTION_CONNECTED);
        headsetReceiver = new HeadsetPlugReceiver(this);
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        application.registerReceiver(headsetReceiver, headsetFilter);
        enableSpeakerphone();
    }

    /**
     * Any peer connection error ends the call and sends a session-terminate to the peer.
     */
    @Override
    public synchronized void onPeerConnectionError(String s) {
        Log.i(TAG, "onPeerConnectionError " + s);
        hangUp();
    }

    /**
     * With no call, only session-initiate is accepted and any other action gets
     * unexpected_request. With a call, IQs from a bare JID other than remoteJid get conflict. From
     * the current peer, accept, terminate and transport-info are acknowledged and applied.
     */
    public synchronized void processJingleIQ(XMPPConnection conn, JingleIQ iq) {
        String from = StringUtils.parseBareAddress(iq.getFrom());
        JingleAction action = iq.getAction();
        Log.i(TAG, "ProcessJingleIQ " + action + " from:" + from);
        if (peerConnectionClient == null) {
            if (JingleAction.SESSION_INITIATE.equals(action)) {
                handleSessionInitiate(conn, iq);
            } else {
                sendErrorIq(conn, iq, new XMPPError(XMPPError.Condition.unexpected_request));
            }
            return;
        }
        // Both sides are bare JIDs, so user@host/a and user@host/b both match a remoteJid of
        // user@host.
        if (!from.equals(remoteJid)) {
            sendErrorIq(conn, iq, new XMPPError(XMPPError.Condition.conflict));
        } else if (JingleAction.SESSION_ACCEPT.equals(action)) {
            // A null return from com.d.a.a.a.a is rejected with bad_request, and the description
            // is not applied.
            net.a.a.q sdp = com.d.a.a.a.a(iq);
            if (sdp == null) {
                sendErrorIq(conn, iq, new XMPPError(XMPPError.Condition.bad_request));
                return;
            }
            sendResultIq(conn, iq);
            String description = sdp.toString();
            // The peer's SDP is set as the ANSWER to the offer created in startOutgoingCall.
            SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.ANSWER, description);
            peerConnectionClient.setRemoteDescription(remoteDescription);
        } else if (JingleAction.SESSION_TERMINATE.equals(action)) {
            sendResultIq(conn, iq);
            // Remote hang-up: no terminate is sent back, and only the local session is cleared.
            closePeerConnection();
        } else if (JingleAction.TRANSPORT_INFO.equals(action)) {
            sendResultIq(conn, iq);
            // handle transport info
            ContentPacketExtension content =
                    iq.getContentForType(IceUdpTransportPacketExtension.class);
            // Every candidate in every ICE-UDP transport of the content is added with the content
            // name as sdpMid and m-line index 0. For example, two transports with three candidates
            // each add six candidates.
            for (IceUdpTransportPacketExtension transport
                    : content.getChildExtensionsOfType(IceUdpTransportPacketExtension.class)) {
                for (CandidatePacketExtension candidate : transport.getCandidateList()) {
                    String sdpCandidate = com.d.a.a.a.a(candidate);
                    IceCandidate iceCandidate = new IceCandidate(content.getName(), 0, sdpCandidate);
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        } else {
            // Any other action from the current peer gets unexpected_request.
            sendErrorIq(conn, iq, new XMPPError(XMPPError.Condition.unexpected_request));
        }
    }

    /**
     * Sends each local candidate to the peer as its own Jingle IQ. It is dropped when no call
     * exists, and a lost connection is ignored.
     */
    @Override
    public synchronized void onIceCandidate(IceCandidate msg) {
        Log.i(TAG, "onIceCandidate mid:" + msg.sdpMid + " index:" + msg.sdpMLineIndex + "" + msg.sdp);
        if (peerConnectionClient != null) {
            List<String> candidates = new ArrayList<String>();
            candidates.add(msg.sdp);
            JingleIQ jingleIQ = com.d.a.a.a.a(candidates, "",
                    msg.sdpMid);
            // remoteJid holds only the bare JID, so the fixed resource ILove.UGLY_RESOURCE is
            // appended to address the peer.
            jingleIQ.setTo(remoteJid + "/" + ILove.UGLY_RESOURCE);
            try {
                xmppConnection.sendPacket(jingleIQ);
            } catch (SmackException.NotConnectedException e) {
            }
        }
    }

    /**
     * Turns the local SDP into a Jingle IQ, chooses session-initiate or session-accept from
     * peerConfig.initiator, then sends it and waits for the reply while holding this object's
     * lock.
     */
    @Override
    public synchronized void onLocalDescription(SessionDescription sessionDescription) {
        if (peerConnectionClient != null) {
            Log.i(TAG, "onLocalDescription " + sessionDescription.type + ", " + sessionDescription.description);
            net.a.a.q sdp;
            try {
                // If net.a.a.p is thrown here, the call ends through hangUp.
                sdp = net.a.a.o.a(sessionDescription.description);
            } catch (net.a.a.p e) {
                Log.e(TAG, "Parse SDP failed", e);
                hangUp();
                return;
            }
            JingleIQ jingleIQ = com.d.a.a.a.a(sdp);
            String typeName;
            if (peerConfig.initiator) {
                typeName = JingleAction.SESSION_INITIATE.toString();
                jingleIQ.setAction(JingleAction.SESSION_INITIATE);
            } else {
                typeName = JingleAction.SESSION_ACCEPT.toString();
                jingleIQ.setAction(JingleAction.SESSION_ACCEPT);
            }
            jingleIQ.setTo(remoteJid + "/" + ILove.UGLY_RESOURCE);
            try {
                // nextResult blocks until a reply with the matching packet id arrives or Smack's
                // reply timeout passes; cancel then removes the collector from the connection.
                PacketCollector collector = xmppConnection.createPacketCollectorAndSend(jingleIQ);
                Packet result = collector.nextResult();
                collector.cancel();
                // Null means no reply arrived in time; a timeout and an error reply both end the
                // call with hangUp.
                if (result == null) {
                    Log.e(TAG, typeName + " response timeout");
                    hangUp();
                } else if (result.getError() != null) {
                    Log.e(TAG, typeName + " response error, " + result.getError().toString());
                    hangUp();
                } else {
                    Log.i(TAG, typeName + " send success");
                }
            } catch (SmackException.NotConnectedException e) {
                Log.e(TAG, "XMPPConnection not connected");
                // Without a connection no session-terminate can be sent, so only local state is
                // cleared.
                closePeerConnection();
            }
        } else {
            Log.e(TAG, "onLocalDescription, PeerConnectionClient null");
        }
    }

    /**
     * Not synchronized; it only broadcasts and touches no session fields.
     */
    @Override
    public void onAudioTrackEnabled(boolean isEnabled) {
        broadcastAudioTrackEnabled(isEnabled);
    }

    /**
     * The client stays open; only the state, headset receiver and speakerphone are reset, so the
     * session lasts until hangUp or a remote terminate.
     */
    @Override
    public synchronized void onIceDisconnected() {
        Log.i(TAG, "onIceDisconnected");
        setConnectionState(ConnectionState.CONNECTION_DISCONNECTED);
        unregisterHeadsetReceiver();
        disableSpeakerphone();
    }

    /**
     * Only logged; cleanup happens in closePeerConnection.
     */
    @Override
    public synchronized void onPeerConnectionClosed() {
        Log.i(TAG, "onPeerConnectionClosed");
    }

    //重新广播当前的webrtc连接状态
    public synchronized void notifyConnectionState() {
        // Re-sends the stored state so a listener that registered late gets it without waiting for
        // a change.
        setConnectionState(connectionState);
    }

    /**
     * 本地挂断
     */
    public synchronized void hangUp() {
        // The terminate is sent only while a peer and connection are known. A send failure is
        // ignored, and local cleanup always runs.
        if (xmppConnection != null && remoteJid != null) {
            JingleIQ jingleIQ = new JingleIQ();
            jingleIQ.setAction(JingleAction.SESSION_TERMINATE);
            jingleIQ.setTo(remoteJid + "/" + ILove.UGLY_RESOURCE);
            Log.i(TAG, "Sending SESSION_TERMINATE");
            try {
                xmppConnection.sendPacket(jingleIQ);
            } catch (SmackException.NotConnectedException e) {
            }
        }
        closePeerConnection();
    }

    public synchronized void toggleAudioTrack() {
        // Does nothing when no call exists.
        if (peerConnectionClient != null) {
            peerConnectionClient.toggleAudioTrack();
        }
    }

    /**
     * Leaves audio routing alone when Bluetooth A2DP or a wired headset is on. Otherwise it turns
     * speakerphone on and saves the voice-call volume for disableSpeakerphone. Exceptions are
     * printed and swallowed.
     */
    public void enableSpeakerphone() {
        try {
            AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isBluetoothA2dpOn()) {
                return;
            }
            if (audioManager.isWiredHeadsetOn()) {
                return;
            }
            audioManager.setSpeakerphoneOn(true);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableSpeakerphone() {
        try {
            AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The saved volume is restored only when speakerphone is actually on, so a call
                // that stayed on a headset keeps its volume.
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_VOICE_CALL,
                            savedVolume,
                            0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
