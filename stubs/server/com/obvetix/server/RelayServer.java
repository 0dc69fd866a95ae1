package com.obvetix.server;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's UDP relay (the interaction data channel of background.InteractionThread,
 * packet format of background.RelayPacket). AUTH opens a session for USERNAME towards PEERNAME,
 * GET_STATUS tells whether the peer has opened the reverse session, REFRESH keeps the sender's
 * address, and TRANS forwards the DATA bytes to the peer's session. Listens on 127.0.0.1 only.
 */
public class RelayServer extends Thread {
	static final int REQUEST = 1, RESPONSE = 2, INDICATION = 3;
	static final int AUTH = 1, REFRESH = 2, GET_STATUS = 3, TRANS = 4;
	static final int CODE = 2, USERNAME = 3, PEERNAME = 4, SESSION = 7, STATUS = 8, DATA = 9;

	private final DatagramSocket socket;
	/** session key (the SESSION attribute's text) to its session */
	private final Map<String, RelaySession> sessions = new HashMap<String, RelaySession>();

	public RelayServer(int port) throws Exception {
		super("relay");
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		setDaemon(true);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	@Override
	public void run() {
		byte[] buf = new byte[4096];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				handle(packet);
			} catch (Exception e) {
				if (!socket.isClosed()) {
					System.err.println("relay: " + e);
				}
			}
		}
	}

	private void handle(DatagramPacket packet) throws Exception {
		byte[] data = packet.getData();
		int length = packet.getLength();
		if (length < 8) {
			return;
		}
		int type = data[0], command = data[1];
		int sessionId = readInt(data, 4);
		Map<Integer, byte[]> attributes = new HashMap<Integer, byte[]>();
		int pos = 8;
		while (pos + 4 <= length) {
			int t = (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
			int l = (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
			pos += 4;
			if (pos + l > length) {
				return;
			}
			byte[] value = new byte[l];
			System.arraycopy(data, pos, value, 0, l);
			attributes.put(t, value);
			pos += (l + 3) & ~3;
		}
		SocketAddress from = packet.getSocketAddress();
		synchronized (sessions) {
			if (type == REQUEST && command == AUTH) {
				auth(sessionId, attributes, from);
			} else if (type == REQUEST && command == GET_STATUS) {
				RelaySession session = find(attributes, from);
				RelaySession peer = session == null ? null : peerOf(session);
				send(from, RESPONSE, GET_STATUS, sessionId, CODE, intBytes(session == null ? 404 : 200),
						STATUS, intBytes(peer == null ? 0 : 1));
			} else if (type == REQUEST && command == REFRESH) {
				find(attributes, from);
			} else if (type == INDICATION && command == TRANS) {
				RelaySession session = find(attributes, from);
				RelaySession peer = session == null ? null : peerOf(session);
				byte[] payload = attributes.get(DATA);
				if (peer != null && payload != null) {
					send(peer.address, INDICATION, TRANS, sessionId, SESSION, peer.key.getBytes(StandardCharsets.UTF_8),
							DATA, payload);
				}
			}
		}
	}

	private void auth(int sessionId, Map<Integer, byte[]> attributes, SocketAddress from) throws Exception {
		byte[] user = attributes.get(USERNAME), peer = attributes.get(PEERNAME);
		if (user == null || peer == null) {
			send(from, RESPONSE, AUTH, sessionId, CODE, intBytes(400));
			return;
		}
		String username = new String(user, StandardCharsets.UTF_8);
		String peername = new String(peer, StandardCharsets.UTF_8);
		RelaySession session = null;
		for (RelaySession s : sessions.values()) {
			if (s.username.equals(username) && s.peername.equals(peername)) {
				session = s;
			}
		}
		if (session == null) {
			session = new RelaySession(UUID.randomUUID().toString().replace("-", ""), username, peername);
			sessions.put(session.key, session);
		}
		session.address = from;
		send(from, RESPONSE, AUTH, sessionId, CODE, intBytes(200), SESSION, session.key.getBytes(StandardCharsets.UTF_8));
	}

	/** The session named by the SESSION attribute; it now answers at the sender's address. */
	private RelaySession find(Map<Integer, byte[]> attributes, SocketAddress from) {
		byte[] key = attributes.get(SESSION);
		RelaySession session = key == null ? null : sessions.get(new String(key, StandardCharsets.UTF_8));
		if (session != null) {
			session.address = from;
		}
		return session;
	}

	private RelaySession peerOf(RelaySession session) {
		for (RelaySession s : sessions.values()) {
			if (s.username.equals(session.peername) && s.peername.equals(session.username)) {
				return s;
			}
		}
		return null;
	}

	/** Sends a packet whose attributes are given as type, value pairs. */
	private void send(SocketAddress to, int type, int command, int sessionId, Object... attributes) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < attributes.length; i += 2) {
			int t = (Integer) attributes[i];
			byte[] value = (byte[]) attributes[i + 1];
			body.write(t >> 8);
			body.write(t);
			body.write(value.length >> 8);
			body.write(value.length);
			body.write(value);
			for (int p = value.length; (p & 3) != 0; p++) {
				body.write(0);
			}
		}
		byte[] attrs = body.toByteArray();
		byte[] out = new byte[8 + attrs.length];
		out[0] = (byte) type;
		out[1] = (byte) command;
		out[2] = (byte) (attrs.length >> 8);
		out[3] = (byte) attrs.length;
		System.arraycopy(intBytes(sessionId), 0, out, 4, 4);
		System.arraycopy(attrs, 0, out, 8, attrs.length);
		socket.send(new DatagramPacket(out, out.length, to));
	}

	static byte[] intBytes(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}

	static int readInt(byte[] data, int pos) {
		return (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
	}

	public void close() {
		socket.close();
	}
}

/** One user's relay session towards one peer. */
class RelaySession {
	final String key;
	final String username;
	final String peername;
	SocketAddress address;

	RelaySession(String key, String username, String peername) {
		this.key = key;
		this.username = username;
		this.peername = peername;
	}
}
