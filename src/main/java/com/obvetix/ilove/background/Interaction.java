/*
 * Drives one peer-to-peer session over XMPP between the signed-in account and another bare JID,
 * using SET IQs with actions such as session-initiate, session-accept, control-mode and
 * session-terminate. The outgoing create sends the initiate request and waits for a reply; the
 * incoming create acknowledges the peer's request. Both leave the session in decide with
 * InteractionService bound. respond or onAccept then moves it to address and starts an
 * InteractionThread, and terminate moves it to stoped. Control modes and data go to an attached
 * DataCallback, and the last values are replayed to a listener that attaches later.
 */
package com.obvetix.ilove.background;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.common.BleConnector;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.XMPPError.Condition;
import org.jivesoftware.smack.util.StringUtils;

public class Interaction {
	final static String tag = ILove.TAG
			+ Interaction.class.getSimpleName();
	private Application context;
	XMPPConnection connection;
	String bareJid;
	private String fullJid;
	Account account;
	String accountId;
	MessageManager store;
	private InteractionThread thread;
	private String device;
	private Direction direction;
	private String controlMode;
	private String address;
	private ServiceConnection serviceConnection;
	/**
	 * Starts at decide. respond and onAccept move it to address, and terminate moves it to stoped.
	 * onData, onControlMode and sendControlMode act only in transfer.
	 */
	InteractionState state;
	/**
	 * Seconds since the epoch, to match getElapsedSeconds; -1 means not started.
	 */
	long startTime = -1;
	DataCallback listener;
	byte[] data;// 缓存

	/**
	 * Blocks until the peer answers the initiate IQ or Smack's reply timeout passes. On no reply
	 * or a non-result reply it sends session-terminate with the reason and throws. At that point
	 * no service is bound and no thread runs, so terminate only sends the IQ.
	 */
	public static Interaction create(Application context,
			XMPPConnection connection, Account account, String bareJid)
			throws Exception {

		Interaction session = new Interaction(context,
				connection, account, bareJid);

		BrisaTix initiateIq = session.buildInitiateIq();
		IQ result;
		try {
			PacketCollector collector = session.connection
					.createPacketCollectorAndSend(initiateIq);
			result = (IQ) collector.nextResult();
			collector.cancel();
		} catch (NotConnectedException e) {
			throw new Exception("网络未连接", e);
		}
		if (result == null) {
			session.terminate("响应超时");
			throw new Exception("响应超时");
		} else if (!result.getType().equals(IQ.Type.RESULT)) {
			session.terminate("响应异常");
			throw new Exception("响应异常");
		}

		session.state = InteractionState.decide;
		session.direction = Direction.out;
		session.bindService();
		return session;
	}

	public static Interaction create(final Application context,
			final XMPPConnection connection, final String packetId,
			Account account, final String bareJid, final String address) {

		Interaction session = new Interaction(context,
				connection, account, bareJid);

		// Acknowledges the peer's initiate request by its packet ID before the user decides. The
		// address passed in is kept for getAddress.
		sendResult(connection, packetId, session.accountId, bareJid);

		session.state = InteractionState.decide;
		session.direction = Direction.in;
		session.address = address;
		session.bindService();
		return session;
	}

	/**
	 * Sends an empty result IQ that reuses the request's packet ID, which is how the peer matches
	 * it to its request. A lost connection is ignored here and in sendError.
	 */
	public static void sendResult(XMPPConnection connection, String packetId,
			String from, String to) {
		IQ result = new IQ() {
			@Override
			public String getChildElementXML() {
				return "";
			}

		};
		result.setPacketID(packetId);
		result.setFrom(from);
		result.setTo(to);
		result.setType(IQ.Type.RESULT);
		try {
			connection.sendPacket(result);
		} catch (NotConnectedException e) {
		}
	}

	public static void sendError(XMPPConnection connection, String packetId,
			String from, String to, String errorMessage) {
		IQ result = new IQ() {
			@Override
			public String getChildElementXML() {
				return "";
			}

		};
		result.setPacketID(packetId);
		result.setFrom(from);
		result.setTo(to);
		result.setType(IQ.Type.ERROR);
		result.setError(new XMPPError(Condition.service_unavailable,
				errorMessage));
		try {
			connection.sendPacket(result);
		} catch (NotConnectedException e) {
		}
	}

	private Interaction(Application context,
			XMPPConnection connection, Account account, String bareJid) {
		this.context = context;
		this.connection = connection;
		// Any resource in the given JID is dropped, and requests go to the fixed
		// ILove.UGLY_RESOURCE resource on the peer.
		this.bareJid = StringUtils.parseBareAddress(bareJid);
		this.fullJid = this.bareJid + "/" + ILove.UGLY_RESOURCE;
		this.account = account;
		this.store = MessageManager.getInstance(context);
		this.accountId = account.getBareAddress();
	}

	/**
	 * An accept carries this side's device ID, or an empty string when there is no BLE account or
	 * device ID. A reject carries only the action. The value is also kept in device for getDevice.
	 */
	private BrisaTix buildAcceptIq(boolean accepted) {
		BrisaTix accept = new BrisaTix();
		accept.setType(IQ.Type.SET);
		accept.setTo(fullJid);
		if (accepted) {
			accept.setAction("session-accept");
			if (BleConnector.getAccount(context) == null) {
				device = "";
			} else {
				device = BleConnector.getAccount(context).getDeviceId();
			}
			if (device == null) {
				accept.setDevice("");
			} else {
				accept.setDevice(device);
			}
		} else {
			accept.setAction("session-reject");
		}
		return accept;
	}

	private BrisaTix buildControlIq(String mode) {
		BrisaTix control = new BrisaTix();
		control.setType(IQ.Type.SET);
		control.setTo(fullJid);
		control.setAction("control-mode");
		control.setMode(mode);
		return control;
	}

	private BrisaTix buildTerminateIq(String reason) {
		BrisaTix terminate = new BrisaTix();
		terminate.setType(IQ.Type.SET);
		terminate.setTo(fullJid);
		terminate.setAction("session-terminate");
		terminate.setReason(reason);
		return terminate;
	}

	private void startThread() {
		this.thread = new InteractionThread(this);
		thread.setName("InteractionThread");
		thread.start();
	}

	private BrisaTix buildInitiateIq() {
		BrisaTix iq = new BrisaTix();
		iq.setType(IQ.Type.SET);
		iq.setTo(fullJid);
		iq.setAction("session-initiate");
		if (BleConnector.getAccount(context) == null) {
			device = "";
		} else {
			device = BleConnector.getAccount(context).getDeviceId();
		}
		if (device == null) {
			iq.setDevice("");
		} else {
			iq.setDevice(device);
		}
		return iq;
	}

	/**
	 * Sent to the server part of bareJid, not to the peer itself.
	 */
	final BrisaTix buildRelayIq() {
		BrisaTix iq = new BrisaTix();
		iq.setType(IQ.Type.GET);
		iq.setTo(StringUtils.parseServer(bareJid));
		iq.setAction("relay-address");
		return iq;
	}

	private void bindService() {
		serviceConnection = new ConnectionWatcher(this);
		Intent intent = InteractionService.createIntent(context, accountId,
				bareJid);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindService() {
		context.unbindService(serviceConnection);
	}

	/**
	 * Example: a startTime of 1000 and a clock of 1065 s give 65. Before start the result is 0.
	 */
	public int getElapsedSeconds() {
		if (this.startTime != -1) {
			long currentTime = System.currentTimeMillis() / 1000;
			return (int) (currentTime - startTime);
		} else {
			return 0;
		}
	}

	/**
	 * Replays the last control mode and cached data, so a listener that attaches after they
	 * arrived still gets them.
	 */
	public void attachBridge(DataCallback listener) {
		this.listener = listener;
		if (this.controlMode != null) {
			this.listener.onText(this.controlMode);
		}
		if (this.data != null) {
			this.listener.onBinary(this.data);
		}
	}

	/**
	 * Works from any state: it skips the steps whose service connection, thread or listener is
	 * absent. A null reason closes the session locally without telling the peer.
	 */
	protected synchronized void terminate(String reason) {
		state = InteractionState.stoped;
		if (serviceConnection != null) {
			unbindService();
		}
		if (thread != null) {
			thread.cancel();
		}
		if (reason != null) {
			BrisaTix terminate = buildTerminateIq(reason);
			try {
				connection.sendPacket(terminate);
			} catch (NotConnectedException e) {
			}
		}
		if (listener != null) {
			listener.onClosed();
		}
	}

	/**
	 * Checks the sender's bare JID first, then that the session is in transfer. Either mismatch
	 * answers with an error IQ, and only an accepted mode is stored and passed on.
	 */
	protected void onControlMode(String packetId, String from, String mode) {
		Log.d(tag, "receiveControlMode " + mode);
		if (!bareJid.equals(StringUtils.parseBareAddress(from))) {
			sendError(connection, packetId, accountId, from, "与现有连接JID不符");
		} else if (!state.equals(InteractionState.transfer)) {
			sendError(connection, packetId, accountId, from, "与现有连接状态不符");
		} else {
			sendResult(connection, packetId, accountId, from);
			this.controlMode = mode;
			if (listener != null) {
				listener.onText(mode);
			}
		}
	}

	/**
	 * Valid only for an outgoing session still in decide and from the same peer; each failed check
	 * sends an error IQ and throws. An accept stores the peer's relay address and starts the
	 * thread. A reject ends the session without a terminate IQ.
	 */
	protected synchronized void onAccept(String packetId, String from,
			boolean accepted, String address) throws Exception {
		if (!direction.equals(Direction.out)) {
			sendError(connection, packetId, accountId, from, "与现有连接方向不符");
			throw new Exception("与现有连接方向不符");
		}
		if (!state.equals(InteractionState.decide)) {
			sendError(connection, packetId, accountId, from, "与现有连接状态不符");
			throw new Exception("与现有连接状态不符");
		}
		if (!bareJid.equals(StringUtils.parseBareAddress(from))) {
			sendError(connection, packetId, accountId, from, "与现有连接JID不符");
			throw new Exception("与现有连接JID不符");
		}
		sendResult(connection, packetId, accountId, from);
		if (accepted) {
			this.address = address;
			state = InteractionState.address;
			startThread();
		} else {
			terminate(null);
		}
	}

	/**
	 * Only for incoming sessions in decide. The state changes only after the peer confirms the
	 * accept or reject. On timeout or an error reply the session stays in decide and the caller
	 * gets an exception.
	 */
	protected synchronized void respond(boolean accepted) throws Exception {
		if (!direction.equals(Direction.in)) {
			throw new Exception("现有连接为本方发出，不需要发送响应");
		}
		if (!state.equals(InteractionState.decide)) {
			throw new Exception("该请求所处状态不需要响应");
		}

		BrisaTix accept = buildAcceptIq(accepted);
		IQ result;
		try {
			PacketCollector collector = connection
					.createPacketCollectorAndSend(accept);
			result = (IQ) collector.nextResult();
			collector.cancel();
		} catch (NotConnectedException e) {
			throw new Exception("网络未连接", e);
		}
		if (result == null) {
			throw new Exception("响应超时");
		} else if (!result.getType().equals(IQ.Type.RESULT)) {
			throw new Exception("响应异常");
		}

		if (accepted) {
			state = InteractionState.address;
			startThread();
		} else {
			terminate(null);
		}
	}

	/**
	 * Data that arrives outside transfer is dropped without notice.
	 */
	protected void onData(byte[] data) {
		if (state == InteractionState.transfer) {
			thread.sendSessionData(data);
		}
	}

	/**
	 * Like respond, it blocks for the peer's result and throws on timeout or an error reply; the
	 * local state is not changed.
	 */
	protected void sendControlMode(String mode) throws Exception {
		if (!state.equals(InteractionState.transfer)) {
			throw new Exception("该请求不符合发送控制数据的状态");
		}
		BrisaTix controlIq = buildControlIq(mode);
		IQ result;
		try {
			PacketCollector collector = connection
					.createPacketCollectorAndSend(controlIq);
			result = (IQ) collector.nextResult();
			collector.cancel();
		} catch (NotConnectedException e) {
			throw new Exception("网络未连接", e);
		}
		if (result == null) {
			throw new Exception("响应超时");
		} else if (!result.getType().equals(IQ.Type.RESULT)) {
			throw new Exception("响应异常");
		}
	}

	public Direction getDirection() {
		return direction;
	}

	public synchronized InteractionState getState() {
		return state;
	}

	public String getDevice() {
		return device;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Only the listener now attached is removed. Any other, including when none is attached,
	 * throws.
	 */
	public void detachBridge(DataCallback listener) throws Exception {
		if (listener.equals(this.listener)) {
			this.listener = null;
		} else {
			throw new Exception("listener not match");
		}

	}

	public String getBareJid() {
		return bareJid;
	}

	/**
	 * Example: an incoming session gives "me <- peer, decide".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(accountId);
		if (direction.equals(Direction.in)) {
			sb.append(" <- ");
		} else {
			sb.append(" -> ");
		}
		sb.append(bareJid).append(", ").append(state.toString());
		return sb.toString();
	}
}
