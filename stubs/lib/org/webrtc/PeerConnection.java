/*
 * Stand-in for org.webrtc.PeerConnection from the native WebRTC library (no registry serves it; it
 * is a media engine and device layer). It does the signalling part only, and carries no audio:
 * it writes an SDP offer or answer, gives one loopback host candidate once the local description
 * is set, and reports the ICE state as connected once both descriptions are set and a remote
 * candidate has arrived. Callbacks come on the connection's own thread, as the library's do.
 */
package org.webrtc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {

	public enum IceConnectionState {
		NEW, CHECKING, CONNECTED, DISCONNECTED, CLOSED
	}

	public interface Observer {
		void onIceCandidate(IceCandidate candidate);

		void onIceConnectionChange(IceConnectionState state);
	}

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	private static final String MID = "audio";
	private final Observer observer;
	private final ExecutorService signalling = Executors.newSingleThreadExecutor();
	private SessionDescription local;
	private SessionDescription remote;
	private boolean remoteCandidate;
	private IceConnectionState state = IceConnectionState.NEW;

	PeerConnection(Observer observer) {
		this.observer = observer;
	}

	public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
		create(sdpObserver, SessionDescription.Type.OFFER);
	}

	public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
		if (remote == null) {
			signalling.execute(new Runnable() {
				@Override
				public void run() {
					sdpObserver.onCreateFailure("no remote offer");
				}
			});
			return;
		}
		create(sdpObserver, SessionDescription.Type.ANSWER);
	}

	private void create(final SdpObserver sdpObserver, final SessionDescription.Type type) {
		final String sdp = "v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
				+ "m=audio 9 RTP/AVP 0\r\nc=IN IP4 127.0.0.1\r\na=mid:" + MID + "\r\na=sendrecv\r\n";
		signalling.execute(new Runnable() {
			@Override
			public void run() {
				sdpObserver.onCreateSuccess(new SessionDescription(type, sdp));
			}
		});
	}

	public synchronized void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
		local = sdp;
		signalling.execute(new Runnable() {
			@Override
			public void run() {
				sdpObserver.onSetSuccess();
				observer.onIceCandidate(new IceCandidate(MID, 0,
						"candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
				checkConnected();
			}
		});
	}

	public synchronized void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
		if (sdp.description == null || !sdp.description.startsWith("v=")) {
			fail(sdpObserver, "bad remote description");
			return;
		}
		remote = sdp;
		signalling.execute(new Runnable() {
			@Override
			public void run() {
				sdpObserver.onSetSuccess();
				checkConnected();
			}
		});
	}

	public synchronized boolean addIceCandidate(IceCandidate candidate) {
		if (remote == null || candidate.sdp == null) {
			return false;
		}
		remoteCandidate = true;
		signalling.execute(new Runnable() {
			@Override
			public void run() {
				checkConnected();
			}
		});
		return true;
	}

	private void checkConnected() {
		synchronized (this) {
			if (state != IceConnectionState.NEW || local == null || remote == null || !remoteCandidate) {
				return;
			}
			state = IceConnectionState.CONNECTED;
		}
		observer.onIceConnectionChange(IceConnectionState.CONNECTED);
	}

	private void fail(final SdpObserver sdpObserver, final String error) {
		signalling.execute(new Runnable() {
			@Override
			public void run() {
				sdpObserver.onSetFailure(error);
			}
		});
	}

	public synchronized void close() {
		state = IceConnectionState.CLOSED;
		signalling.shutdown();
	}

	public void dispose() {
	}
}
