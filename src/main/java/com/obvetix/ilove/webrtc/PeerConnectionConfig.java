package com.obvetix.ilove.webrtc;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;

import java.util.List;

/**
 * The ICE servers, side and constraints of one call; initiator is the side that sends the offer.
 */
public class PeerConnectionConfig {
    public final List<PeerConnection.IceServer> iceServers;
    public final boolean initiator;
    public final MediaConstraints dataConstraints;
    public final MediaConstraints videoConstraints;
    public final MediaConstraints audioConstraints;

    public PeerConnectionConfig(List<PeerConnection.IceServer> iceServers, boolean initiator,
            MediaConstraints dataConstraints, MediaConstraints videoConstraints,
            MediaConstraints audioConstraints) {
        this.iceServers = iceServers;
        this.initiator = initiator;
        this.dataConstraints = dataConstraints;
        this.videoConstraints = videoConstraints;
        this.audioConstraints = audioConstraints;
    }
}
