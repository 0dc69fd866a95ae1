package com.obvetix.ilove.webrtc;

import android.content.Context;
import android.util.Log;

import com.obvetix.ilove.ILove;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * The app's wrapper around one org.webrtc peer connection: it sets the description it creates as
 * the local one and hands it, the candidates and the state changes on to PeerConnectionEvents.
 */
public class PeerConnectionClient implements SdpObserver, PeerConnection.Observer {
    private static final String TAG = ILove.TAG + PeerConnectionClient.class.getSimpleName();

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private PeerConnectionEvents events;
    private PeerConnectionConfig config;
    private SessionDescription pendingLocal;
    private boolean audioEnabled = true;

    public void createPeerConnectionFactory(Context context, boolean videoCallEnabled,
            Object renderEGLContext, PeerConnectionEvents events) {
        this.events = events;
        factory = new PeerConnectionFactory();
    }

    public void createPeerConnection(Object localRender, Object remoteRender,
            PeerConnectionConfig config, int videoWidth) {
        this.config = config;
        peerConnection = factory.createPeerConnection(config.iceServers,
                config.dataConstraints, this);
    }

    public void createOffer() {
        peerConnection.createOffer(this, config.audioConstraints);
    }

    public void createAnswer() {
        peerConnection.createAnswer(this, config.audioConstraints);
    }

    public void setRemoteDescription(SessionDescription sdp) {
        peerConnection.setRemoteDescription(this, sdp);
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        if (!peerConnection.addIceCandidate(candidate)) {
            Log.e(TAG, "addIceCandidate failed " + candidate.sdp);
        }
    }

    public void toggleAudioTrack() {
        audioEnabled = !audioEnabled;
        events.onAudioTrackEnabled(audioEnabled);
    }

    public void close() {
        peerConnection.close();
        peerConnection.dispose();
        factory.dispose();
        events.onPeerConnectionClosed();
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        synchronized (this) {
            pendingLocal = sdp;
        }
        peerConnection.setLocalDescription(this, sdp);
    }

    @Override
    public void onSetSuccess() {
        SessionDescription local;
        synchronized (this) {
            local = pendingLocal;
            pendingLocal = null;
        }
        // Only the local description is signalled; a remote one needs nothing more.
        if (local != null) {
            events.onLocalDescription(local);
        }
    }

    @Override
    public void onCreateFailure(String error) {
        events.onPeerConnectionError("createSDP error: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        events.onPeerConnectionError("setSDP error: " + error);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        events.onIceCandidate(candidate);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        if (state == PeerConnection.IceConnectionState.CONNECTED) {
            events.onIceConnected();
        } else if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
            events.onIceDisconnected();
        }
    }
}
