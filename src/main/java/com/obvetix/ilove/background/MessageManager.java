/*
 * Stores, sends and receives chat data for the logged-in account, and reports results to
 * registered ChatListener objects. Public methods wrap work in task objects and put them on a
 * priority queue, and one background worker thread drains that queue in run(). Those tasks reach
 * the private methods through the static invoke* forwarders. The methods read and write the
 * account's SQLite tables (threads, messages, subscriptions, contacts, silent_tasks) and notify
 * the MessageProvider URIs so that observers reload. Sending has two stages: the message row is
 * saved first, then a separate single-thread send executor uploads any attachment and sends the
 * XMPP packet, and the follow-up database update is queued back onto the command queue.
 */
package com.obvetix.ilove.background;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.FastBlur;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.update.UpdateCheckTask;
import com.obvetix.ilove.AppHelper;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.cache.AuthenticatedHttp;
import com.obvetix.ilove.cache.Gift;
import com.obvetix.ilove.model.Contact2;
import com.obvetix.ilove.model.MessageAttachment;
import com.obvetix.ilove.model.MessageExt;
import com.obvetix.ilove.model.MessageType;
import com.obvetix.ilove.provider.MessageProvider;
import com.obvetix.ilove.provider.RequestStatus;
import com.obvetix.ilove.webrtc.SingleThreadExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.SmackException.ConnectionException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInfo;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable only so that run() can be the body of the worker thread the constructor starts; every
 * queued command runs on that one thread, one at a time.
 */
public class MessageManager implements Runnable {

	private static final String LOG_TAG = ILove.TAG
			+ MessageManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance under the class lock, so at most one worker thread and one
	 * send executor exist per process.
	 */
	private static MessageManager instance = null;
	/**
	 * Second worker for blocking network work (uploads, packet sends, image downloads, delayed
	 * silent-task retries), so slow I/O does not hold up the command queue.
	 */
	private SingleThreadExecutor sendExecutor;
	/**
	 * Unbounded, so put never blocks; take() returns whichever task PrioritizedTask's ordering
	 * ranks first. enqueueCommand marks tasks highPriority, enqueueCommandNoRetry does not.
	 */
	private BlockingQueue<PrioritizedTask> commandQueue = new PriorityBlockingQueue<>();

	/**
	 * Used as the t_peer_jid of the one thread that holds server system messages, and as the
	 * server part of that thread's message URI.
	 */
	static final String SYSTEM_MESSAGE_TYPE = "system";

	static AtomicInteger requestCounter = new AtomicInteger(0);

	/**
	 * Copy-on-write, so the worker and the send executor can iterate it during callbacks while the
	 * UI adds or removes listeners; adding a listener that is already present has no effect.
	 */
	private Set<ChatListener> listeners = new CopyOnWriteArraySet<ChatListener>();
	/**
	 * Bound to the main looper; toasts and logout callbacks are posted here because both the
	 * worker thread and the send executor call into this class.
	 */
	private Handler mainHandler;

	Application application;
	private Thread workerThread;
	/**
	 * The worker thread starts before mainHandler and sendExecutor are assigned. This holds
	 * because run() needs only commandQueue, which the field initializer has already set, and no
	 * task can be queued before getInstance returns.
	 */
	private MessageManager(Application application) {
		this.application = application;
		this.workerThread = new Thread(this);
		this.workerThread.setName(MessageManager.class.getSimpleName());
		this.workerThread.start();
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.sendExecutor = new SingleThreadExecutor("MessageSendExecutor");
		sendExecutor.start();
	}

	/**
	 * The application argument is used only on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static synchronized MessageManager getInstance(Application application) {
		if (instance == null) {
			instance = new MessageManager(application);
		}
		return instance;
	}

	/**
	 * A null listener is logged and ignored rather than stored, so callback loops never meet null.
	 */
	public void addListener(ChatListener l) {
		if (l == null) {
			Log.e(LOG_TAG, "addListener null");
			return;
		}
		listeners.add(l);
	}

	public void removeListener(ChatListener l) {
		if (l == null) {
			Log.e(LOG_TAG, "removeListener null");
			return;
		}
		listeners.remove(l);
	}
	/**
	 * Returns the live set, not a copy; iterating it is still consistent because each iteration
	 * sees a fixed snapshot of the copy-on-write array.
	 */
	private Set<ChatListener> getListeners() {
		return listeners;
	}

	/**
	 * Can be called from any thread; the toast itself is shown from the main looper.
	 */
	private void postToast(String text) {
		mainHandler.post(new ShowToastMessageTask(this, text));

	}
	/**
	 * Goes through the same retry loop as enqueueCommand; the only difference is that the task is
	 * queued with highPriority false.
	 */
	private void enqueueCommandNoRetry(final String tag,
			final ChatListener chatListener, Runnable runnable) {
		enqueueWithRetry(commandQueue, tag, chatListener, runnable, false);
	}

	public void notifyInteractionChanged() {
		enqueueCommandNoRetry("notifyInteractionStatusChanged", null, new ConnectionCloseTask(this));
	}

	public void setSubscriptionAllRead(final Account account) {

		enqueueCommandNoRetry("setSubscriptionAllRead", null, new ClearSubscriptionUnreadTask(this, account));


	}

	/**
	 * Queued at high priority, unlike the other read/delete helpers around it.
	 */
	public void updateTradeImageBurned(final Account account,
			final long messageRowId) {

		enqueueCommand("updateTradeImageBurned", null, new MarkReadTask(this, account, messageRowId));


	}

	public void deleteThreadMessageAsync(final Account account,
			final long threadId, final String peerUser, final ChatListener c) {
		enqueueCommandNoRetry("deleteThreadMessage", null, new DeleteThreadMessageTask(this,
				account, threadId, peerUser, c));
	}

	/**
	 * 发送图片消息
	 */
	public void sendImageMessage(final Account account,
			final long threadId, final String peerUser, final File imageFile,
			final boolean compressImage) {
		enqueueCommandNoRetry("sendImageMessage", null,
				new SendImageTask(this, account, threadId, peerUser,
						imageFile, compressImage));
	}

	/**
	 * The row is saved on the worker thread inside sendMessageExtSync; the network send then moves
	 * to sendExecutor, so the queue is not held during upload.
	 */
	public void sendMessageExt(final Account account,
			final long appointThreadId, final String peerUser,
			final Object attachable, final ChatListener c) {

		enqueueCommand("sendMessageExt", null, new SendRequestRunnable(this, account, appointThreadId, peerUser, attachable, c));

	}

	/**
	 * Passing the account's bare address as both the owner and the sender makes saveMessage treat
	 * the row as outgoing: status 0, no unread bump, no onNotify. If saveMessage fails and returns
	 * -1, the send task receives -1, and sendMessageInSql finds no such row and returns.
	 */
	private synchronized void sendMessageExtSync(Account account,
			long appointThreadId, String peerUser, Object attachable,
			ChatListener c) {
		MessageExt messageExt = new MessageExt(attachable, application);
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			String bareAddress = account.getBareAddress();
			long messageRowId = saveMessage(dd, appointThreadId,
					account.getBareAddress(), bareAddress, peerUser,
					messageExt, null);
			sendExecutor.execute(new SendStoredMessageTask(this, account, messageRowId));
		}
	}

	public void updateTradeImageUrlKey(final Account account,
			final long messageRowId, final String imgUrl, final String imgKey) {

		enqueueCommand("updateTradeImageUrlKey", null, new SetRemarkTask(this, account, messageRowId, imgUrl, imgKey));

	}

	/**
	 * Rewrites the nested JSON in m_extra to record an image URL and key, then tells message
	 * observers of that peer's conversation to reload. A missing row or unparsable JSON leaves the
	 * row unchanged and sends no notification.
	 */
	private synchronized void updateTradeImageUrlKeySync(Account account,
			long rowId, String imgUrl, String imgKey) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			String[] columns = { "m_extra", "m_to_jid", "m_from_jid" };
			String[] whereArgs = { String.valueOf(rowId) };
			Cursor c = dd.query("messages", columns, "_id = ?", whereArgs, null,
					null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String peerUser = c.getString(1);
				String messageJid = c.getString(2);
				// The peer is whichever side is not this account: for self a@x, a row from a@x to
				// b@x gives b@x, and a row from b@x to a@x also gives b@x.
				peerUser = account.getBareAddress().equals(messageJid) ? peerUser
						: messageJid;
				String json = c.getString(0);

				String extra;
				try {
					JSONObject jo = new JSONObject(json);
					// "extra" is a JSON document stored as a string inside the outer JSON, so it
					// is parsed separately and written back with toString() to keep that double
					// encoding.
					JSONObject extraJson = new JSONObject(jo.getString("extra"));
					extraJson.put("url", imgUrl);
					extraJson.put("key", imgKey);
					jo.put("extra", extraJson.toString());
					extra = jo.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				ContentValues cv = new ContentValues();
				cv.put("m_extra", extra);
				dd.update("messages", cv, "_id = ?", whereArgs);

				// The messages URI is keyed by the peer's local part and server, so only that
				// conversation's observers are told to reload.
				String mainPart = StringUtils.parseName(peerUser);
				String server = StringUtils.parseServer(peerUser);
				Uri u = MessageProvider.messagesUri(account.getUsername(),
						mainPart, server, 0);
				application.getContentResolver().notifyChange(u, null);
			}
		}
	}

	/**
	 * 处理订阅请求
	 */

	public void decideSubscription(final Account account,
			final long messageRowId, final boolean accept,
			final ChatListener c) {

		enqueueCommandNoRetry(
				"decideSubscription " + (accept ? "accept" : "reject"), null,
				new DecideSubscriptionTask(this, account, messageRowId, accept, c));

	}

	/**
	 * Answers a stored subscription request with a subscribed or unsubscribed presence. Only rows
	 * still in the pending state can be decided; the row's status changes only after the presence
	 * packet is handed to the account without an exception.
	 */
	private synchronized void decideSubscriptionSync(Account account,
			long rowId, boolean accept, ChatListener c) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			return;
		}
		String[] columns = { "s_peer_jid", "s_status" };
		String[] whereArgs = { String.valueOf(rowId) };
		Cursor cursor = dd.query("subscriptions", columns, "_id = ?", whereArgs,
				null, null, null);
		String error;
		// A missing row, a row that is not pending, and a failed send all fall through to the
		// failure loop at the end with a different error text.
		if (cursor.getCount() <= 0) {
			Log.e(LOG_TAG, "Subscription rowId not exist");
			error = "未找到该记录";
		} else {
			cursor.moveToFirst();
			String status = cursor.getString(1);
			// Each row is decided once; accepted or rejected rows are refused here, so repeated
			// calls cannot send a second presence.
			if (!status.equals(RequestStatus.pending.toString())) {
				Log.e(LOG_TAG, "Subscrition row status is not pending: "
						+ status);
				error = "该记录不需要响应";
			} else {
				String peerUser = cursor.getString(0);
				boolean sent;
				if (accept) {
					Presence presence = new Presence(Presence.Type.subscribed);
					presence.setTo(peerUser);
					try {
						account.sendPacket(presence);
						sent = true;
						Log.d(LOG_TAG, "accept subscription 发送完成");
						error = null;
					} catch (Exception e) {
						sent = false;
						error = e.getMessage();
						Log.e(LOG_TAG, "accept subscription 发送失败，" + error);
					}
				} else {
					Presence presence = new Presence(Presence.Type.unsubscribed);
					presence.setTo(peerUser);
					try {
						account.sendPacket(presence);
						sent = true;
						Log.d(LOG_TAG, "reject subscription 发送完成");
						error = null;
					} catch (Exception e) {
						error = e.getMessage();
						Log.e(LOG_TAG, "reject subscription 发送失败，" + error);
						sent = false;
					}
				}
				// sent is true only when sendPacket returned normally; a send failure leaves the
				// row pending so that it can be decided again.
				if (sent) {
					ContentValues cv = new ContentValues();
					if (accept) {
						cv.put("s_status", RequestStatus.accepted.toString());
						// 接受后给对方发一条问候消息
						Message message = new Message(peerUser, Message.Type.chat);
						message.setBody(application.getResources().getString(
								2131361792));
						// The greeting is best effort: if it fails, the row is still marked
						// accepted and listeners still get onSubscriptionDecided.
						try {
							account.sendPacket(message);
						} catch (Exception e) {
						}
					} else {
						cv.put("s_status", RequestStatus.rejected.toString());
					}
					dd.update("subscriptions", cv, "_id = ?", whereArgs);
					Uri u = MessageProvider.subscriptionsUri(account.getUsername());
					application.getContentResolver().notifyChange(u, null);
					// getListenerSnapshot adds the caller's listener c to the registered ones, so
					// c is called even when it was never registered.
					for (ChatListener l : getListenerSnapshot(c)) {
						l.onSubscriptionDecided(account, rowId, accept);
					}
					return;
				}
			}
		}
		// Reached for every failure path; error holds the exception message, which can be null
		// when the exception has none.
		for (ChatListener l : getListenerSnapshot(c)) {
			l.onSubscriptionDecideFailed(account, rowId, accept, error);
		}
	}

	protected void newSystemMessage(Account account, String smsBody) {
		enqueueCommandNoRetry("newSystemMessage", null, new AccountTokenRunnable(this,
				account, smsBody));
	}

	/**
	 * Runs on sendExecutor instead of the command queue because the download blocks on HTTP; the
	 * resulting database update is queued back from doDownloadReceivedImage.
	 */
	public void downloadReceivedImage(final Account account,
			final String peerUser, final long messageRowId, final String key) {
		sendExecutor.execute(new DownloadReceivedImageTask(this, account, peerUser, messageRowId, key));

	}

	public void writeMessageOriginalImageFile(final Account account,
			final String peerUser, final long rowId, final byte[] data) {
		enqueueCommandNoRetry("writeMessageOriginalImageFile", null, new SendPayloadTask(
				this, account, peerUser, rowId, data));
	}

	public void deleteContact(final Account account,
			final String peerUser, final ChatListener c) {
		enqueueCommandNoRetry("deleteContact", null, new DeleteContactTask(this,
				account, peerUser, c));
	}

	public void insertGiftMessage(final Account account,
			final String peerUser, final Gift gift) {
		enqueueCommand("insertGiftMessage", null, new InsertGiftTask(this,
				account, peerUser, gift));
	}

	public void sendTradeImageMessage(final Account account,
			final String peerUser, final File file, final Gift gift,
			final boolean burn) {
		enqueueCommandNoRetry("sendTradeImageMessage", null, new UploadFileTask(
				this, account, peerUser, file, gift, burn));
	}

	public void sendSubscription(final Account account,
			final String peerUser, final String desc, final ChatListener c) {
		enqueueCommand("sendSubscription", null, new SendSubscriptionTask(this,
				account, peerUser, desc, c));
	}

	public void receiveMessageExt(final Account account,
			final Message message) {
		enqueueCommand("receiveMessageExt", null, new ReceiveMessageTask(this,
				account, message));
	}

	/**
	 * Builds a PrioritizedTask and puts it on the queue, making up to 10 attempts. An interrupted
	 * put is retried after a 200 ms pause; an interrupt during that pause is swallowed. The
	 * counter goes 10, 9 … 0, and once it reaches 0 the last InterruptedException is rethrown
	 * wrapped in an Error.
	 */
	private void enqueueWithRetry(BlockingQueue<PrioritizedTask> queue,
			String tag, ChatListener chatListener, Runnable runnable, boolean highPriority) {
		int maxTries = 10;
		InterruptedException error = null;
		while (true) {
			if (maxTries <= 0) {
				throw new Error(error);
			}
			maxTries--;
			try {
				PrioritizedTask task = new PrioritizedTask();
				task.listener = chatListener;
				task.runnable = runnable;
				task.tag = tag;
				task.highPriority = highPriority;
				queue.put(task);
				break;
			} catch (InterruptedException e) {
				error = e;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Body of the worker thread: it waits forever for the next command and runs it synchronously,
	 * so commands never overlap. An exception from a command is logged with its tag and the loop
	 * continues, so one bad command does not stop later ones.
	 */
	@Override
	public void run() {
		// Background priority keeps queued database work from competing with the UI thread for
		// CPU.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {

			PrioritizedTask command = null;
			String tag = null;

			try {
				command = commandQueue.take();
				if (command != null) {
					tag = command.tag;
					Log.i(LOG_TAG, "Running command '" + command.tag + "'");
					command.runnable.run();
					Log.i(LOG_TAG, "Command '" + command.tag + "' completed");
				}
			} catch (Exception ex) {
				// tag is still null when take() itself throws, for example on interrupt, so the
				// log then names no command.
				Log.e(LOG_TAG, "Error running command '" + tag + "'", ex);
			}
		}
	}

	/**
	 * Marks the task highPriority. The success listener is stored on the task as well as being
	 * given to the runnable by the callers.
	 */
	private void enqueueCommand(String info, ChatListener success,
			Runnable runnable) {
		enqueueWithRetry(commandQueue, info, success, runnable, true);
	}

	/**
	 * success gets onLoginSuccess or onLoginFailed together with every registered listener,
	 * through getListenerSnapshot.
	 */
	public void login(String bareAddress, String password, ChatListener success) {
		enqueueCommand("login", success, new AccountLoginTask(this, bareAddress,
				password, success));
	}
	public void register(String bareAddress, String customData,
			String password, String regtime, String secret, byte[] headimage,
			ChatListener success) {
		enqueueCommand("register", success, new RegisterTask(this, bareAddress, customData,
				password, regtime, secret, headimage, success));
	}
	public void registerExt(String username, String password, String area,
			String gender, byte[] headimage, String secret,
			ChatListener success) {
		// Uses the same log tag "register" as register(), so log lines from the two cannot be told
		// apart by tag.
		enqueueCommand("register", success, new RegisterExtTask(this, username,
				password, area, gender, headimage, secret, success));
	}

	public void updateAccountPref(String bareAddress, String area,
			String gender, byte[] headimage, ChatListener success) {
		enqueueCommand("updateAccountPref", success, new UpdateAccountPrefTask(this, bareAddress,
				area, gender, headimage, success));
	}
	public void notifyLoginedAccountNetworkStatus(final boolean available) {

		enqueueCommandNoRetry("notifyLoginedAccountNetworkStatus", null, new NotifyNetworkStatusTask(this, available));

	}

	/**
	 * Only registered listeners are told; there is no per-call listener here.
	 */
	private synchronized void notifyNetworkStatusSync(boolean available) {
		for (ChatListener l : getListeners()) {
			l.onNetworkStatusChanged(available);
		}
	}

	/**
	 * Not synchronized, so a long login does not hold the lock that the database methods share. A
	 * SASLErrorException leaves error as the empty string, so listeners get onLoginFailed("") in
	 * that case and the exception message for any other failure.
	 */
	private void loginSync(String bareAddress, String password,
			ChatListener success) {

		String error = "";
		try {
			Account account = Account.getInstance(application);
			account.login(bareAddress, password);

			for (ChatListener l : getListenerSnapshot(success)) {
				l.onLoginSuccess();
			}
			return;
		} catch (SASLErrorException e) {

		} catch (Exception e) {
			error = e.getMessage();

		}
		for (ChatListener l : getListenerSnapshot(success)) {
			l.onLoginFailed(error);
		}

	}

	/**
	 * On success listeners get onPeerUpdate with the address and customData; on failure they get
	 * onRegistered with the error text, which is empty for a ConnectionException.
	 */
	private synchronized void registerAccountSync(String bareAddress,
			String customData, String etNickName, String regtime, String secret,
			byte[] data, ChatListener success) {
		String error = "";
		try {
			Account account = Account.getInstance(application);
			account.register(bareAddress, customData, etNickName, regtime,
					secret, data);

			for (ChatListener l : getListenerSnapshot(success)) {
				l.onPeerUpdate(bareAddress, customData);
			}
			return;
		} catch (ConnectionException e) {
			error += "";
		} catch (Exception e) {

			error += e.getMessage();
		}
		for (ChatListener l : getListenerSnapshot(success)) {
			l.onRegistered(error);
		}

	}

	/**
	 * Same success and failure pattern as registerAccountSync, except that onPeerUpdate receives
	 * the password as its second argument.
	 */
	private synchronized void registerAccountExtSync(String bareAddress,
			String password, String area, String gender, byte[] headimage,
			String secret, ChatListener success) {
		String error = "";
		try {
			Account account = Account.getInstance(application);
			account.createAccount(bareAddress, password, area, gender,
					headimage, secret);

			for (ChatListener l : getListenerSnapshot(success)) {
				l.onPeerUpdate(bareAddress, password);
			}
			return;
		} catch (ConnectionException e) {
			error += "";
		} catch (Exception e) {

			error += e.getMessage();
		}
		for (ChatListener l : getListenerSnapshot(success)) {
			l.onRegistered(error);
		}

	}

	/**
	 * Not synchronized. On success listeners get onIdle; any exception is reported through
	 * onAccountPrefUpdateFailed with its message.
	 */
	private void updateAccountPrefSync(String bareAddress, String area,
			String gender, byte[] headimage, ChatListener success) {
		try {
			Account account = Account.getInstance(application);
			account.updateVCard(bareAddress, area, gender, headimage, -1);
			for (ChatListener l : getListenerSnapshot(success)) {
				l.onIdle();
			}
		} catch (Exception e) {
			for (ChatListener l : getListenerSnapshot(success)) {
				l.onAccountPrefUpdateFailed(e.getMessage());
			}
		}

	}

	final synchronized void notifyListenersConnected() {

		for (ChatListener l : getListeners()) {

			l.onReconnecting();

		}

	}

	/**
	 * Clears the unread flag on every subscription row at once, not on a single request, then
	 * notifies the subscriptions URI.
	 */
	private synchronized void clearSubscriptionUnread(Account account) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			ContentValues cv = new ContentValues();
			cv.put("s_unread", 0);
			dd.update("subscriptions", cv, "s_unread = 1", null);
			Uri u = MessageProvider.subscriptionsUri(account.getUsername());
			application.getContentResolver().notifyChange(u, null);
		}
	}

	/**
	 * Adds a new pending, unread subscription row. The nickname and the vCard's "SEX" field are
	 * written only when present, so absent values keep the column defaults. It uses
	 * account.getDatabase() directly because its caller has already checked getDatabase.
	 */
	private void insertSubscription(Account account, String bareAddress,
			VCard vcard, String extra) {
		String nickName = null;
		String avatarAbsPath = null;
		if (nickName == null && vcard != null) {
			nickName = vcard.getNickName();
			avatarAbsPath = vcard.getField("SEX");
		}
		SQLiteDatabase dd = account.getDatabase();

		ContentValues cv = new ContentValues();
		cv.put("s_peer_jid", bareAddress);
		cv.put("s_status", RequestStatus.pending.toString());

		cv.put("s_unread", 1);
		if (nickName != null) {
			cv.put("s_name", nickName);
		}
		if (avatarAbsPath != null) {
			cv.put("s_sex", avatarAbsPath);
		}
		if (extra != null) {
			cv.put("s_extras", extra);
		}
		dd.insert("subscriptions", null, cv);

	}

	/**
	 * @private 处理收到的消息
	 */
	private synchronized void saveIncomingMessage(Account account,
			Message message) {
		// Saves an incoming chat packet through saveMessage with the sender and recipient reduced
		// to bare addresses; saveMessage then works out which side is the peer.
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			return;
		}

		String bareAddress = StringUtils.parseBareAddress(message.getFrom());

		String wPeerUser = StringUtils.parseBareAddress(message.getTo());

		// Smack returns null when the packet carries no such extension; MessageExt is then built
		// from the body text alone.
		MessageAttachment attachment = (MessageAttachment) message.getExtension(
				"message_attachment", "com:obvetix:ilove:message_attachment");
		// A delay element (urn:xmpp:delay) marks a message delivered late, for example from
		// offline storage; its stamp becomes the stored time, so the message keeps the time it was
		// sent.
		DelayInfo d = (DelayInfo) message.getExtension("delay", "urn:xmpp:delay");

		Date receiveDate = null;
		if (d != null) {
			receiveDate = d.getStamp();
		}

		MessageExt messageExt = new MessageExt(message.getBody(), attachment);

		saveMessage(dd, -1, account.getBareAddress(), bareAddress, wPeerUser,
				messageExt, receiveDate);

	}

	public void decideIncomingInteraction(final Account account,
			final boolean accept, final ChatListener chatListener) {
		enqueueCommand("decideIncomingInteraction", null,
				new DecideIncomingTask(this, account, accept, chatListener));


	}

	/**
	 * Listeners get onSync after account.decideInteraction returns normally, or onSyncFailed with
	 * the exception message.
	 */
	private synchronized void decideIncomingInteractionSync(Account account,
			boolean accept, ChatListener chatListener) {
		try {
			account.decideInteraction(accept);

			for (ChatListener l : getListenerSnapshot(chatListener)) {
				l.onSync();
			}
			return;
		} catch (Exception e) {

			for (ChatListener l : getListenerSnapshot(chatListener)) {
				l.onSyncFailed(e.getMessage());
			}
		}

	}

	public void receiveSubscribe(final Account account,
			final String peerUser, final VCard vcard, final String extra) {
		enqueueCommandNoRetry("receiveSubscrib", null, new ReceiveSubscribeTask(this, account,
				peerUser, vcard, extra));


	}



	/**
	 * Records an incoming subscription request. Only the newest row for the peer is checked (_id
	 * DESC, LIMIT 1). If it is still pending, it is refreshed in place; otherwise a new pending
	 * row is added, so earlier accepted or rejected rows stay as history.
	 */
	private synchronized void receiveSubscribeSync(Account account,
			String bareAddress, VCard vcard, String extra) {

		SQLiteDatabase dd = getDatabase(account);

		if (dd == null) {
			return;
		}

		Cursor c = dd.query("subscriptions",
				new String[] { "_id", "s_status" },
				"s_peer_jid = ?",
				new String[] { bareAddress }, null, null,
				"_id DESC", "1");

		// For example, if the newest row for b@x is rejected, a new request from b@x adds a second
		// row instead of reopening the rejected one.
		if (c.getCount() > 0) {
			c.moveToFirst();
			long rowId = c.getLong(0);
			String status = c.getString(1);
			if (status.equals(RequestStatus.pending.toString())) {
				updateSubscription(account, rowId, vcard, extra);
			} else {
				insertSubscription(account, bareAddress, vcard, extra);
			}
		} else {
			insertSubscription(account, bareAddress, vcard, extra);
		}

		// The avatar bytes go to a file named after the peer in the avatar directory, whatever
		// happened to the subscription row.
		if (vcard != null) {

			byte[] avatar = vcard.getAvatar();
			if (avatar != null) {
				saveAvatarFile(bareAddress, avatar);
			}

		}
		// 不通知监听器! 直接写数据库

		Uri u = MessageProvider.subscriptionsUri(account.getUsername());
		application.getContentResolver().notifyChange(u, null);
	}

	public void updateContacts(final Account account,
			final Collection<Contact2> onlineNamesVCard,
			final boolean clearOtherTypes) {
		enqueueCommandNoRetry("updateContacts, clearOther:" + clearOtherTypes, null,
				new BatchSyncTask(this, account, onlineNamesVCard, clearOtherTypes));


	}


	/**
	 * Upserts one contacts row per entry, keyed by c_user, and saves any avatar bytes to a file.
	 * With clearOtherTypes it then blanks c_type on every stored contact missing from this batch's
	 * typed set, and it notifies the contacts URI once at the end.
	 */
	private synchronized void updateContactsSync(Account account,
			Collection<Contact2> onlineNamesVCard, boolean clearOtherTypes) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			return;
		}
		Collection<String> onlineNames = new ArrayList<String>();

		String[] projQuery = { "c_user" };
		String[] whereArgs = new String[1];
		for (Contact2 contact : onlineNamesVCard) {
			// Only contacts with a non-empty rosterType count as present for the later clearing
			// step; contacts with an empty or null type are still stored.
			if (contact.rosterType != null && !contact.rosterType.isEmpty()) {
				onlineNames.add(contact.jid);
			}
			byte[] data = contact.avatar;
			if (data != null) {
				saveAvatarFile(contact.jid, data);
			}

			// The update branch writes the sort letter only when a nickname is present, while the
			// insert branch always writes it.
			String sortLetter = ForumUtils.getIndexLetter(contact.nickName, contact.jid);
			// whereArgs is reused across iterations; it is refilled before each query and update
			// for the current contact.
			whereArgs[0] = contact.jid;
			Cursor c = dd.query("contacts", projQuery,
					"c_user = ?", whereArgs, null,
					null, null);
			if (c.getCount() > 0) {

				ContentValues cv = new ContentValues();
				cv.put("c_type", contact.rosterType);
				if (contact.nickName != null) {
					cv.put("c_sortletter", sortLetter);
				}

				if (contact.nickName != null) {
					cv.put("c_name", contact.nickName);
				}
				if (contact.sex != null) {
					cv.put("c_sex", contact.sex);
				}

				if (contact.label != null) {
					cv.put("c_label", contact.label);
				}
				// A vip of -1 means no value, so the column is left unchanged on update and left
				// at its default on insert.
				if (contact.vip != -1) {
					cv.put("c_vip", contact.vip);
				}
				if (contact.devices != null) {
					cv.put("c_devices", contact.devices);
				}

				dd.update("contacts", cv,
						"c_user = ?", whereArgs);
			} else {

				ContentValues cv = new ContentValues();
				cv.put("c_user", contact.jid);
				cv.put("c_type", contact.rosterType);
				cv.put("c_sortletter", sortLetter);
				if (contact.nickName != null) {
					cv.put("c_name", contact.nickName);
				}
				if (contact.sex != null) {
					cv.put("c_sex", contact.sex);
				}
				if (contact.label != null) {
					cv.put("c_label", contact.label);
				}
				if (contact.vip != -1) {
					cv.put("c_vip", contact.vip);
				}
				if (contact.devices != null) {
					cv.put("c_devices", contact.devices);
				}
				dd.insert("contacts", null, cv);

			}
			c.close();
		}

		// Example: a batch with A typed "both" and B typed "" gives onlineNames [A]; the update
		// then sets c_type "" WHERE c_user NOT IN (?) with A, which clears B and every older
		// contact.
		if (clearOtherTypes) {
			ContentValues cv = new ContentValues();
			cv.put("c_type", "");
			// An empty list would produce "NOT IN ()", so that case clears c_type on every row
			// with no WHERE clause instead.
			if (onlineNames.size() > 0) {
				dd.update(
						"contacts",
						cv,
						"c_user NOT IN ("
								+ AppHelper.createPlaceholders(onlineNames
								.size()) + ")",
						onlineNames.toArray(new String[] {}));
			} else {
				dd.update("contacts", cv, null, null);
			}

		}
		Uri u = MessageProvider.contactsUri(account.getUsername());
		application.getContentResolver().notifyChange(u, null);

	}

	/**
	 * 实际写数据库文件, 不做validation
	 */
	private long saveMessage(SQLiteDatabase db, long rowId, String bareAddress,
			String from, String to, MessageExt messageExt, Date receiveDate) {
		// Writes one message row and keeps its thread in step: it finds or creates the thread for
		// the peer, inserts the message, stores any attachment file, updates the thread's last
		// content, time and unread count, and notifies observers. It returns the new message row
		// id, or -1 if the thread row could not be created.
		MessageType mt = messageExt.getType();
		// bareAddress is this account; the peer is the other party. For self a@x, from a@x to b@x
		// gives b@x, and from b@x to a@x also gives b@x.
		String peerUser = to.equals(bareAddress) ? from : to;
		// Outgoing messages count as blocked, so sending never raises the unread count or fires
		// onNotify.
		boolean blocked = bareAddress.equals(from) ? true : false;
		if (!blocked) {
			// Any one listener that reports the peer as blocked is enough to suppress the unread
			// bump and onNotify; the message row is still stored.
			for (ChatListener l : getListeners()) {
				if (l.isBlocked(peerUser)) {
					blocked = true;
				}
			}
		}
		String[] thQuery = { "_id", "t_unread_count" };
		long wThreadId = -1;
		int uc = 0;
		Cursor c = db.query("threads", thQuery,
				"t_peer_jid = ?",
				new String[] { peerUser }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			wThreadId = c.getLong(0);
			uc = c.getInt(1);
			c.close();
		} else {
			c.close();
			uc = 0;
			ContentValues ntv = new ContentValues();

			ntv.put("t_peer_jid", peerUser);
			ntv.put("t_last_content",
					messageExt.getDisplayText(application));
			// A new thread starts with 0 unread; the increment further down makes it 1 when the
			// message is not blocked.
			ntv.put("t_unread_count", 0);
			// 新建thread记录
			wThreadId = db.insert("threads", null, ntv);
			if (wThreadId == -1) {
				Log.e(LOG_TAG, "database insert failed -1");
				return -1;
			}
		}

		ContentValues cv = new ContentValues();
		cv.put("m_from_jid", from);
		cv.put("m_to_jid", to);
		cv.put("m_type", mt.toString());
		cv.put("m_thread_id", wThreadId);
		cv.put("m_detail", messageExt.getText());
		cv.put("m_extra", messageExt.getExtraString());

		// The stored time is in seconds; without a delay stamp m_time is not set here, so the
		// column default applies.
		if (receiveDate != null) {
			cv.put("m_time",
					receiveDate.getTime() / 1000);
		}

		// Outgoing rows start at status 0 (pending) until the send result arrives; incoming rows
		// are stored as status 1 and flagged unread.
		if (from.equals(bareAddress)) {

			cv.put("m_status", 0);
		} else {
			cv.put("m_status", 1);
			cv.put("m_unread", 1);
		}

		long messageRowId = db.insert("messages", null, cv);
		MessageAttachment attachment = messageExt.getAttachment();
		if (attachment != null) {
			File messagePeerUserDir = ILove.getMessageAttachmentPeerDir(
					application, bareAddress, peerUser);
			// The attachment file is named <row id>.<extension> inside the peer's folder; the
			// containment check refuses an extension whose canonical path resolves outside that
			// folder.
			File attachmentFile = new File(messagePeerUserDir, messageRowId
					+ "." + attachment.fileExtName);
			if (isInsideDirectory(messagePeerUserDir, attachmentFile)) {
				attachment.save(attachmentFile);
			} else {
				Log.e(LOG_TAG, "Attachment path outside attachment dir, message "
						+ messageRowId);
			}
		}

		String mainPart = StringUtils.parseName(peerUser);
		String server = StringUtils.parseServer(peerUser);

		Uri u = MessageProvider.messagesUri(
				Account.decodeUsername(bareAddress), mainPart, server, 0);
		application.getContentResolver().notifyChange(u, null);

		ContentValues ntv = new ContentValues();

		ntv.put("t_last_content",
				messageExt.getDisplayText(application));
		// Defaults to now in seconds; the next step replaces it with the delay stamp when one
		// exists, so a late-delivered message does not look newer than it is.
		ntv.put("t_last_time",
				System.currentTimeMillis() / 1000);

		if (receiveDate != null) {
			ntv.put("t_last_time",
					receiveDate.getTime() / 1000);
		}

		// Example: a thread with 3 unread becomes 4. For blocked or outgoing messages
		// t_unread_count is left out of the update, so it keeps its value.
		if (blocked == false) {
			uc += 1;
			ntv.put("t_unread_count", uc);
		}

		db.update("threads", ntv,
				"_id = ?",
				new String[] { String.valueOf(wThreadId) });

		// 通知thread
		Uri threadUri = MessageProvider.threadsUri(Account
				.decodeUsername(bareAddress));
		application.getContentResolver().notifyChange(threadUri, null);
		// Listeners get the account, the peer, the thread id and the display text, for example to
		// raise a notification; outgoing and blocked messages skip this.
		if (blocked == false) {
			for (ChatListener l : getListeners()) {

				l.onNotify(bareAddress, peerUser, wThreadId,
						messageExt.getDisplayText(application));

			}
		}

		return messageRowId;
	}

	/**
	 * @private message status 0-待发送，1-发送成功 2-发送失败
	 */
	private void updateMessageStatus(SQLiteDatabase db, long rowId,
			String bareAddress, String peerUser, int messageStatus) {
		// Sets the delivery status of one message row. When it becomes 1, m_time is reset to now
		// in seconds so the row shows the delivery time. sendMessageInSql passes the row's from
		// and to as bareAddress and peerUser, which for outgoing rows are this account and the
		// peer.
		ContentValues cv = new ContentValues();
		cv.put("m_status", messageStatus);

		if (messageStatus == 1) {
			// 更新时间
			cv.put("m_time",
					System.currentTimeMillis() / 1000);
		}

		db.update("messages", cv, "_id = ?",
				new String[] { String.valueOf(rowId) });

		String peerMainPart = StringUtils.parseName(peerUser);
		String peerServer = StringUtils.parseServer(peerUser);

		// 通知消息列表刷新
		Uri u = MessageProvider.messagesUri(
				Account.decodeUsername(bareAddress), peerMainPart, peerServer,
				0);
		application.getContentResolver().notifyChange(u, null);

	}

	/**
	 * Stores the retry count that runSilentTasks compares against 1000; it does nothing for an
	 * account other than the current one.
	 */
	private void updateSilentTaskTimes(Account account, long rowId, int times) {
		SQLiteDatabase dd = getDatabase(account);

		if (dd != null) {
			ContentValues cv = new ContentValues();
			cv.put("st_times", times);

			dd.update("silent_tasks", cv, "_id = ?",
					new String[] { String.valueOf(rowId) });

		}

	}

	/**
	 * Refreshes a pending subscription row only when the vCard supplies a nickname or "SEX" field;
	 * extra on its own does not cause an update.
	 */
	private void updateSubscription(Account account, long rowId, VCard vcard,
			String extra) {
		String name = null;
		String avatarUrl = null;

		if (vcard != null) {
			name = vcard.getNickName();
			avatarUrl = vcard.getField("SEX");

		}
		if (name != null || avatarUrl != null) {
			String[] args = { String.valueOf(rowId) };
			SQLiteDatabase dd = account.getDatabase();

			ContentValues cv = new ContentValues();
			if (name != null) {
				cv.put("s_name", name);
			}
			if (avatarUrl != null) {
				cv.put("s_sex", avatarUrl);
			}
			if (extra != null) {
				cv.put("s_extras", extra);
			}

			dd.update("subscriptions", cv, "_id = ?", args);
		}

	}

	/**
	 * Inserts the task JSON with a retry count of 0 and immediately tries to run one silent task.
	 * That run picks the oldest eligible row, which may be an earlier task rather than this one.
	 */
	final synchronized void addSilentTaskSync(Account account, String json) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			Log.d(LOG_TAG, "Silent task add, " + json);

			ContentValues ttv = new ContentValues();
			ttv.put("st_data", json);
			ttv.put("st_times", 0);

			dd.insert("silent_tasks", null, ttv);

			runSilentTasks(account);

		}
	}

	/**
	 * 同步
	 */
	private boolean sendMessageSync(Account account, String peerUser,
			MessageExt messageExt) {
		// Sends one chat packet to the peer with the text body and, if present, the attachment as
		// a packet extension. It returns true only if sendPacket returned without an exception;
		// failures are not retried here.
		Message message = new Message(peerUser, Message.Type.chat);
		message.setBody(messageExt.getText());
		MessageAttachment attachment = messageExt.getAttachment();
		if (attachment != null) {
			message.addExtension(attachment);
		}

		try {
			account.sendPacket(message);
			return true;
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Turns an XMPP error reply into a system_text row in the peer's existing thread; a message
	 * without an error, or a peer with no thread, stores nothing.
	 */
	private synchronized void saveErrorMessage(Account account, Message message) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			return;
		}
		XMPPError error = message.getError();
		if (error == null) {
			return;
		}

		String from = StringUtils.parseBareAddress(message.getFrom());
		String to = StringUtils.parseBareAddress(message.getTo());

		// 1)好友主动对我说: from 好友 to 我
		// 2)我的消息在转发途中出错: from 我 to 好友

		String peerUser = to.equals(account.getBareAddress()) ? from : to;

		long threadId = findThreadId(dd, peerUser);

		if (threadId != -1) {
			ContentValues cv = new ContentValues();
			cv.put("m_thread_id", threadId);
			cv.put("m_type",
					MessageType.system_text.toString());
			// Only thread, type and detail are set, so sender, status, unread flag and time keep
			// their column defaults.
			cv.put("m_detail", error.getCondition());
			dd.insert("messages", null, cv);

			String peerMainPart = StringUtils.parseName(peerUser);
			String peerServer = StringUtils.parseServer(peerUser);

			// 通知消息列表刷新
			Uri u = MessageProvider.messagesUri(account.getUsername(),
					peerMainPart, peerServer, 0);
			application.getContentResolver().notifyChange(u, null);

		}
	}

	/**
	 * Removes a silent task row by id; it does nothing for an account other than the current one.
	 */
	private void deleteSilentTask(Account account, long rowId) {


		SQLiteDatabase dd = getDatabase(account);

		if (dd != null) {
			dd.delete("silent_tasks", "_id = ?",
					new String[] { String.valueOf(rowId) });

		}
	}

	/**
	 * Runs at most one silent task per call: the one with the lowest _id whose st_times is still
	 * below 1000. Its JSON "type" chooses the action, and both actions run off the worker thread
	 * with the row id and retry count passed along.
	 */
	private synchronized void runSilentTasks(Account account) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			return;
		}
		try {
			// A task runs only when the account reports the network as available; an exception
			// here, which the log treats as not authenticated, also stops the run.
			if (account.checkNetworkStatus() == false) {
				Log.d(LOG_TAG, "Silent task stop, account offline");
				return;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Silent task stop, account not authenticated");
			return;
		}
		String[] querySilentTasks = { "st_data", "st_times", "_id" };

		// 每次只取一个未超过重试次数的任务
		Cursor c = dd.query("silent_tasks", querySilentTasks,
				"st_times < 1000", null, null, null,
				"_id", "1");
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();
			String json = c.getString(0);
			int times = c.getInt(1);
			long rowId = c.getLong(2);
			c.close();

			Log.d(LOG_TAG, "Silent task times " + times + ", " + json);

			JSONObject jo;
			try {
				jo = new JSONObject(json);
				String type = jo.getString("type");
				// Types are compared without regard to case, so "TRADE_IMAGE_BURNED" is handled
				// the same way.
				if ("trade_image_burned".equalsIgnoreCase(type)) {
					String peerUser = jo.getString("peer");
					// The burned notice is sent as an attachment with extension "tradeImgBurned",
					// an empty extra and fixed placeholder bytes; the extension is what carries
					// the notice.
					MessageAttachment ma = new MessageAttachment();
					ma.extra = "";
					ma.fileExtName = "tradeImgBurned";
					ma.fileData = "nouse".getBytes();

					MessageExt me = new MessageExt(ma, application);

					// The send is delayed by 1000 ms on sendExecutor; rowId and times go with it
					// so that the task row can be identified afterwards.
					sendExecutor.schedule(new SilentRetryTask(this, account, peerUser, me, rowId, times), 1000);
				} else if ("device_connected".equalsIgnoreCase(type)) {
					final String device = jo.getString("device");
					String mac = jo.getString("mac");
					final String jid = account.getBareAddress();
					final String password = account.getPassword();
					UploadDeviceTask sdt = new UploadDeviceTask(this, device,
							mac, jid, password, account, rowId, times);
					// Runs on AsyncTask's shared thread pool rather than on sendExecutor.
					sdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON counts as a failed attempt: when times goes from 999 to 1000, the
				// row no longer matches "st_times < 1000" and is never picked again.
				updateSilentTaskTimes(account, rowId, ++times);
			}

		} else {
			Log.d(LOG_TAG, "SilentTask no task");
		}

	}

	/**
	 * 后台取数据库中指定记录，发送消息
	 * 
	 * @param bareAddress
	 * @param messageRowId
	 *            需要发送的消息的行id
	 */
	private void sendMessageInSql(final Account account,
			final long messageRowId) {
		// Runs on sendExecutor. It loads an outgoing row, marks it pending, prepares the payload
		// according to the attachment extension, sends the packet and queues the database
		// follow-up. Every preparation failure marks the row 2 (failed) and returns without
		// sending. tradeImg rows are encrypted and uploaded, and the peer receives a blurred
		// preview; jpg rows upload the original file and send a small thumbnail; anything else is
		// rebuilt from the stored columns.
		Log.i(LOG_TAG, "SendMessageInSql " + messageRowId);

		MessageExt messageExt = null;
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			return;
		}
		String[] columns = { "m_from_jid", "m_to_jid", "m_type", "m_status", "m_detail",
				"m_thread_id", "m_extra" };
		String selection = "_id = ?";
		String[] selectionArgs = { String.valueOf(messageRowId) };

		Cursor c = dd.query("messages", columns, selection,
				selectionArgs, null, null, null);

		// A missing row, including the -1 id from a failed save, is logged and skipped without any
		// status change.
		if (c.getCount() <= 0) {
			Log.e(LOG_TAG, "");
			c.close();
			return;
		}
		// 私聊消息
		c.moveToFirst();
		String from = c.getString(0);
		String to = c.getString(1);
		String detail = c.getString(4);
		long wThreadId = c.getLong(5);
		String extraString = c.getString(6);
		c.close();

		// 将状态设置待发送
		updateMessageStatus(dd, messageRowId, from, to, 0);

		String attachmentExt = null;
		String extra = null;
		JSONObject json = null;
		// With no extra JSON, attachmentExt stays null and the row goes to the last branch below.
		if (extraString != null && !extraString.isEmpty()) {
			try {
				json = new JSONObject(extraString);
				attachmentExt = json.getString("fileExtName");
				// optString with a null default leaves extra null when the key is absent instead
				// of throwing.
				extra = json.optString("extra", null);

			} catch (JSONException e) {

				Log.e(LOG_TAG, "发送失败，extra数据json解析出错");
				updateMessageStatus(dd, messageRowId, from, to, 2);
				return;
			}
		}

		File attachmentFile = null;
		// Outgoing rows keep their attachment under the recipient's folder, so the file path is
		// built from the to column.
		File messagePeerUserDir = ILove.getMessageAttachmentPeerDir(
				application, account.getBareAddress(), to);
		attachmentFile = new File(messagePeerUserDir, messageRowId + "."
				+ attachmentExt);

		Bitmap bitmap = null;
		byte[] savedFileData = null;
		String smallUrl = null;

		// 根据实际情况上传

		if ("tradeImg".equalsIgnoreCase(attachmentExt)) {

			String giftId = null;
			try {
				// If giftId cannot be read, it stays null and the upload still goes ahead with
				// that value.
				giftId = new JSONObject(extra).getString("giftId");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			// 物品图

			byte[] iData;
			try {
				iData = AppHelper.readFileBytes(attachmentFile
						.getAbsolutePath());
			} catch (IOException e1) {
				e1.printStackTrace();
				postToast(application.getString(2131362001));
				// 找不到文件
				updateMessageStatus(dd, messageRowId, from, to, 2);

				return;
			}

			byte[] encryptedImageData;
			String ak;
			try {
				// A fresh AES key is made for each send, and that key is sent with the encrypted
				// bytes as the "key" form field.
				ak = AppHelper.generateAesKey();
				encryptedImageData = AppHelper.encryptAes(iData, ak);
			} catch (Exception e1) {
				e1.printStackTrace();
				postToast(application.getString(2131362001));
				updateMessageStatus(dd, messageRowId, from, to, 2);

				return;
			}

			// 上传, 得到自己的record url

			JSONArray ja = new JSONArray();
			// The recipient list is a JSON array holding the one peer, for example ["b@x"].
			ja.put(to);
			String jids = ja.toString();

			Map<String, String> params = new HashMap<String, String>();
			params.put("key", ak);
			params.put("gift_id", giftId);
			params.put("num", "1");
			params.put("jids", jids);

			try {
				// The expected reply is JSON with a string "success", a "msg" and, on success, a
				// "datas" object keyed by recipient jid; any other shape throws and lands in the
				// upload-failed path.
				byte[] data = AuthenticatedHttp.requestWithRetry(null, null,
						encryptedImageData, "encryptedFile", params,
						ApiUrls.SEND_TRADE_IMAGE_URL);

				String resp = new String(data);
				JSONObject jresp = new JSONObject(resp);

				String success = jresp.getString("success");
				String errmsg = jresp.getString("msg");

				if ("true".equalsIgnoreCase(success)) {

					JSONObject jdatas = jresp.getJSONObject("datas");
					// The server's record URL for this recipient is looked up under the
					// recipient's jid.
					smallUrl = jdatas.getString(to);

				} else {
					throw new Exception(errmsg);
				}

			} catch (Exception e3) {
				e3.printStackTrace();
				postToast(application.getString(2131362355));
				// 上传失败
				updateMessageStatus(dd, messageRowId, from, to, 2);
				return;
			}

			// The preview is decoded at about 300x300, blurred with radius 20 and encoded as JPEG
			// quality 95; only this preview travels in the packet.
			bitmap = AppHelper.decodeSampledBitmap(
					attachmentFile.getAbsolutePath(), 300, 300);
			bitmap = FastBlur.blur(bitmap, 20, false);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(20000);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);

			savedFileData = bos.toByteArray();

			MessageAttachment attachment = new MessageAttachment();
			attachment.fileData = savedFileData;
			attachment.fileExtName = attachmentExt;
			try {
				json = new JSONObject(extra);
				// The server's record URL is added to the gift JSON so that the receiving side can
				// fetch the uploaded image.
				json.put("record", smallUrl);
				attachment.extra = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				postToast(application.getString(2131362037));
				updateMessageStatus(dd, messageRowId, from, to, 2);
				return;
			}

			// 创建MessageExt消息
			messageExt = new MessageExt(attachment, application);
		} else if ("jpg".equalsIgnoreCase(attachmentExt)) {

			// 聊天图片

			int orientation = AppHelper.getExifRotation(attachmentFile.getAbsolutePath());
			// width and height keep the full original size from the bounds-only decode; the
			// thumbnail decoded below is much smaller.
			int width = -1;
			int height = -1;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(attachmentFile.getAbsolutePath(), options);

			int inSampleSize = 1;
			width = options.outWidth;
			height = options.outHeight;

			// The sample size doubles until both sides are at most 100 px: a 1600x1200 photo tries
			// 1, 2, 4, 8 and stops at 16, which gives a 100x75 thumbnail.
			while (options.outWidth / inSampleSize > 100
					|| options.outHeight / inSampleSize > 100) {
				inSampleSize *= 2;
			}

			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(attachmentFile.getAbsolutePath(),
					options);

			Bitmap firstBitmap = bitmap;
			// rotateBitmap may return the same bitmap; only a new instance lets the old one be
			// recycled and the recorded size be swapped.
			if (orientation != 0) {

				int saveHeight = height;
				// 如有需要旋转照片
				bitmap = AppHelper.rotateBitmap(firstBitmap,
						orientation);
				if (bitmap != null && !bitmap.equals(firstBitmap)) {
					firstBitmap.recycle();

					// 旋转90或270度时宽高互换
					if (orientation == 90 || orientation == 270) {
						// For a 90° or 270° turn a 1600x1200 original is recorded as 1200x1600, so
						// the receiver shows the upright size.
						height = width;
						width = saveHeight;
					}
				} else {
					bitmap = firstBitmap;
				}
			}

			// The thumbnail is encoded as JPEG quality 90 and its bitmap recycled at once; only
			// the encoded bytes are kept in memory.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(20000);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			bitmap.recycle();

			savedFileData = bos.toByteArray();

			MessageAttachment attachment = new MessageAttachment();
			attachment.fileData = savedFileData;
			attachment.fileExtName = "jpg";

			try {
				// The original file, not the thumbnail, is uploaded. One URL is stored as the
				// middle image; two URLs are stored as original and middle, in the order
				// uploadImage returns them.
				String[] uploadedFileUrls = uploadImage(attachmentFile);

				json = new JSONObject();
				if (uploadedFileUrls.length == 1) {
					json.put("extra_middle_image", uploadedFileUrls[0]);
				} else if (uploadedFileUrls.length == 2) {
					json.put("extra_original_image", uploadedFileUrls[0]);
					json.put("extra_middle_image", uploadedFileUrls[1]);

				}

				// These are the dimensions after any rotation swap above.
				json.put("extra_image_width", width);
				json.put("extra_image_height", height);
				attachment.extra = json.toString();
			} catch (Exception e2) {
				Log.e(LOG_TAG, "Upload image failed, send message "
						+ messageRowId + " error");
				updateMessageStatus(dd, messageRowId, from, to, 2);
				return;
			}

			// 创建MessageExt消息
			messageExt = new MessageExt(attachment, application);
		} else {
			// 非图片
			messageExt = MessageExt.load(detail, extraString,
					attachmentFile, application);
		}

		// The packet is sent from this executor thread; the row and thread update with the success
		// flag is handed back to the command worker at high priority.
		boolean success = sendMessageSync(account, to, messageExt);

		enqueueCommand("Controller thread update sql after sendMessageInSql", null,
				new ThreadUpdateTask(this, success, dd,
						messageRowId, from, to, messageExt, wThreadId,
						account));

	}

	/**
	 * 上传图片，返回原图地址和(可能有的)缩略图地址
	 */
	private String[] uploadImage(File file) throws Exception {
		// POSTs the file as a single multipart part named "file" and returns the server's URLs:
		// {original} or {original, resized}. Any failure, including a non-200 status or a missing
		// "original", is rethrown wrapped in "Upload image failed".
		String boundary = UUID.randomUUID().toString();
		String uploadUrl = ApiUrls.UPLOAD_IMAGE_URL;
		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
					uploadUrl).openConnection();
			// Waits up to 10 s to connect and up to 30 s between reads of the reply.
			httpURLConnection.setConnectTimeout(10 * 1000);
			httpURLConnection.setReadTimeout(30 * 1000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			StringBuffer sb = new StringBuffer();
			// The body is "--<boundary>", the part headers, a blank line, the raw file bytes,
			// CRLF, and then "--<boundary>--" to close the form.
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\n");
			sb.append("Content-Type: application/octet-stream; charset=utf-8"
					+ "\r\n");
			sb.append("\r\n");

			OutputStream out = httpURLConnection.getOutputStream();
			out.write(sb.toString().getBytes());
			out.write(AppHelper.readFileBytes(file.getAbsolutePath()));
			out.write("\r\n".getBytes());
			out.write(("--" + boundary + "--\r\n").getBytes());
			out.flush();

			int responseCode = httpURLConnection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("Response code " + responseCode);
			}
			// read to the end: a chunked answer has no content length
			InputStream in = httpURLConnection.getInputStream();
			byte[] bytesarray = UpdateCheckTask.readAllBytes(in);
			String resp = new String(bytesarray);
			JSONObject urls = new JSONObject(resp).getJSONObject("datas")
					.getJSONObject("url");
			String original = urls.getString("original");
			String resized = null;
			try {
				// "resized" is optional; if it is absent, getString throws, the exception is
				// ignored and only the original URL is returned.
				resized = urls.getString("resized");
			} catch (Exception e) {
			}
			return resized == null ? new String[] { original } : new String[] {
					original, resized };
		} catch (Exception e) {
			Log.e(LOG_TAG, "UploadImage failed " + e.getMessage());
			throw new Exception("Upload image failed", e);
		}
	}

	public void sendMessageInSqlAsync(final Account account,
			final long messageRowId) {
		// Resends a row that is already stored; sendMessageInSql sets it back to status 0 before
		// trying again.
		sendExecutor.execute(new SendStoredMessageTask(this, account, messageRowId));
	}

	public void findOrCreateThread(final Account account,
			final String peerUser) {
		enqueueCommandNoRetry("findOrCreateThread", null, new FindOrCreateThreadTask(this,
				account, peerUser));
	}

	/**
	 * 更新THREAD最后内容、时间、未读+1, 不存在则创建
	 */
	private long findOrCreateThreadSync(Account account, String peerUser) {
		// Returns the thread id for the peer, or -1 if the account is not the current one or the
		// insert fails. An existing thread gets empty last content, the current time and one more
		// unread; a new thread starts with 1 unread. Only the threads URI is notified.
		SQLiteDatabase dd = getDatabase(account);
		long threadId;
		if (dd == null) {
			threadId = -1;
		} else {
			Cursor c = dd.query("threads", new String[] { "_id",
					"t_unread_count" }, "t_peer_jid = ?", new String[] { peerUser }, null,
					null, null, "1");
			if (c.getCount() > 0) {
				c.moveToFirst();
				threadId = c.getLong(0);
				int uc = c.getInt(1);
				ContentValues cv = new ContentValues();
				cv.put("t_last_content", "");
				cv.put("t_last_time", System.currentTimeMillis() / 1000);
				cv.put("t_unread_count", uc + 1);
				dd.update("threads", cv, "_id = ?",
						new String[] { String.valueOf(threadId) });
				Uri u = MessageProvider.threadsUri(account.getUsername());
				application.getContentResolver().notifyChange(u, null);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("t_peer_jid", peerUser);
				cv.put("t_unread_count", 1);
				cv.put("t_last_time", System.currentTimeMillis() / 1000);
				threadId = dd.insert("threads", null, cv);
				Uri u = MessageProvider.threadsUri(account.getUsername());
				application.getContentResolver().notifyChange(u, null);
			}
		}
		return threadId;
	}

	public void receiveErrorMessage(final Account account,
			Message message) {


		enqueueCommand("receiveErrorMessage", null, new DeliverMessageRunnable(this, account, message));


	}

	public void activeSilentTask(final Account account) {
		enqueueCommandNoRetry("activeSilentTask", null, new RunSilentTasksTask(this, account));
	}

	public void addSilentTask(final Account account, final String json) {
		enqueueCommandNoRetry("addSilentTask", null, new AddSilentTaskTask(this, account, json));
	}

	public void setMessageReaded(final Account account, final long rowId) {
		enqueueCommandNoRetry("setMessageReaded", null, new MarkMessageReadTask(this, account, rowId));
	}

	public void setThreadAllReaded(final Account account,
			final String peerUser) {
		enqueueCommandNoRetry("setThreadAllReaded", null, new ClearThreadUnreadTask(this, account, peerUser));
	}

	public void startInteraction(final Account account,
			final String peerUser, final ChatListener c) {
		enqueueCommand("startInteraction", null, new UpdateInvitationTask(this, account, peerUser, c));
	}

	public void terminateInteraction(final Account account,
			final String peerUser) {
		enqueueCommand("terminateInteraction", null, new TerminateInteractionTask(this, account, peerUser));
	}

	public void exit(final ChatListener c) {
		enqueueCommand("exit", c, new ExitTask(this, c));
	}

	/**
	 * Not synchronized. It disconnects the current account, tells listeners and c through onExit,
	 * then releases the ForumManager instance.
	 */
	private void exitSync(ChatListener c) {
		Account account = Account.getInstance(application);
		if (account != null) {
			account.disconnect();
		}
		for (ChatListener l : getListenerSnapshot(c)) {
			l.onExit();
		}
		ForumManager.getInstance(application).release();
	}

	/**
	 * The static invoke* methods below forward one-to-one to private members, so package code that
	 * holds this manager, such as the task objects built in the public methods, can reach them
	 * without widening their access.
	 */
	static SQLiteDatabase invokeGetDatabase(MessageManager manager, Account account) {
		return manager.getDatabase(account);
	}

	static void invokeUpdateMessageStatus(MessageManager manager, SQLiteDatabase db,
			long rowId, String bareAddress, String peerUser, int status) {
		manager.updateMessageStatus(db, rowId, bareAddress, peerUser, status);
	}

	static void invokeSendMessageInSql(MessageManager manager, Account account, long rowId) {
		manager.sendMessageInSql(account, rowId);
	}

	static void invokeUpdateSilentTaskTimes(MessageManager manager, Account account,
			long rowId, int times) {
		manager.updateSilentTaskTimes(account, rowId, times);
	}

	static void invokeDeleteThreadMessage(MessageManager manager, Account account,
			long threadId, String peerUser, ChatListener c) {
		manager.deleteThreadMessages(account, threadId, peerUser, c);
	}

	static void invokeSendImage(MessageManager manager, Account account,
			long threadId, String peerUser, File file, boolean compress) {
		manager.sendImageMessageSync(account, threadId, peerUser, file, compress);
	}

	static void invokeSendMessageExt(MessageManager manager, Account account,
			long threadId, String peerUser, Object attachable, ChatListener c) {
		manager.sendMessageExtSync(account, threadId, peerUser, attachable, c);
	}

	static void invokeUpdateAccountFields(MessageManager manager, Account account,
			long rowId, String imgUrl, String imgKey) {
		manager.updateTradeImageUrlKeySync(account, rowId, imgUrl, imgKey);
	}

	static void invokeDecideSubscription(MessageManager manager, Account account,
			long rowId, boolean accept, ChatListener c) {
		manager.decideSubscriptionSync(account, rowId, accept, c);
	}

	static void invokeNotifyListenersNewMessage(MessageManager manager, Account account,
			String peerUser) {
		manager.notifyListenersNewMessage(account, peerUser);
	}

	static void invokeDownloadReceivedImage(MessageManager manager, Account account,
			String peerUser, long rowId, String imgKey) {
		manager.doDownloadReceivedImage(account, peerUser, rowId, imgKey);
	}

	static void invokeWriteOriginalImage(MessageManager manager, Account account,
			String peerUser, long rowId, byte[] data) {
		manager.writeMessageImageFile(account, peerUser, rowId, data);
	}

	static void invokeInsertGift(MessageManager manager, Account account,
			String peerUser, Gift gift) {
		manager.insertGiftMessageSync(account, peerUser, gift);
	}

	static void invokeSendTradeImage(MessageManager manager, Account account,
			String peerUser, File file, Gift gift, boolean burn) {
		manager.sendTradeImageMessageSync(account, peerUser, file, gift, burn);
	}

	static void invokeSendSubscription(MessageManager manager, Account account,
			String peerUser, String desc, ChatListener c) {
		manager.sendSubscriptionSync(account, peerUser, desc, c);
	}

	static void invokeReceiveSubscribe(MessageManager manager, Account account,
			String peerUser, VCard vcard, String extra) {
		manager.receiveSubscribeSync(account, peerUser, vcard, extra);
	}

	/**
	 * Raw Collection: every element must be a Contact2, or updateContactsSync fails with a
	 * ClassCastException in its loop.
	 */
	static void invokeUpdateContacts(MessageManager manager, Account account,
			Collection contacts, boolean clearOtherTypes) {
		manager.updateContactsSync(account, contacts, clearOtherTypes);
	}

	static void invokeSaveIncomingMessage(MessageManager manager, Account account,
			Message message) {
		manager.saveIncomingMessage(account, message);
	}

	static void invokeDecideIncoming(MessageManager manager, Account account,
			boolean accept, ChatListener c) {
		manager.decideIncomingInteractionSync(account, accept, c);
	}

	static void invokeExit(MessageManager manager, ChatListener c) {
		manager.exitSync(c);
	}

	static void invokeEnqueueCommandNoRetry(MessageManager manager, String tag,
			ChatListener c, Runnable runnable) {
		manager.enqueueCommandNoRetry(tag, c, runnable);
	}

	static void invokeLogin(MessageManager manager, String bareAddress,
			String password, ChatListener c) {
		manager.loginSync(bareAddress, password, c);
	}

	static void invokeRegister(MessageManager manager, String bareAddress,
			String customData, String nickName, String regtime,
			String secret, byte[] data, ChatListener c) {
		manager.registerAccountSync(bareAddress, customData, nickName,
				regtime, secret, data, c);
	}

	static void invokeRegisterExt(MessageManager manager, String bareAddress,
			String password, String area, String gender, byte[] headimage,
			String secret, ChatListener c) {
		manager.registerAccountExtSync(bareAddress, password, area, gender,
				headimage, secret, c);
	}

	static void invokeUpdateAccountPref(MessageManager manager, String bareAddress,
			String area, String gender, byte[] headimage, ChatListener c) {
		manager.updateAccountPrefSync(bareAddress, area, gender, headimage, c);
	}

	static void invokeNotifyNetworkStatus(MessageManager manager, boolean available) {
		manager.notifyNetworkStatusSync(available);
	}

	static boolean invokeSendMessage(MessageManager manager, Account account,
			String peerUser, MessageExt messageExt) {
		return manager.sendMessageSync(account, peerUser, messageExt);
	}

	static long invokeFindOrCreateThread(MessageManager manager, Account account,
			String peerUser) {
		return manager.findOrCreateThreadSync(account, peerUser);
	}

	static void invokeClearSubscriptionUnread(MessageManager manager, Account account) {
		manager.clearSubscriptionUnread(account);
	}

	static void invokeMarkMessageBurned(MessageManager manager, Account account, long rowId) {
		manager.markMessageBurned(account, rowId);
	}

	static void invokeSaveErrorMessage(MessageManager manager, Account account,
			Message message) {
		manager.saveErrorMessage(account, message);
	}

	static void invokeRunSilentTasks(MessageManager manager, Account account) {

		manager.runSilentTasks(account);

	}

	static void invokeMarkMessageRead(MessageManager manager, Account account, long rowId) {
		manager.markMessageRead(account, rowId);
	}

	static void invokeDeleteSilentTask(MessageManager manager, Account account, long rowId) {
		manager.deleteSilentTask(account, rowId);
	}

	// 只返回当前登录账户的数据库
	private SQLiteDatabase getDatabase(Account account) {
		// A null account, or any account other than the current instance, gives null; callers take
		// null as "skip the work", so commands queued for an account that has since been replaced
		// do nothing.
		Account currentAccount = Account.getInstance(application);
		if (account != null && account.equals(currentAccount)) {
			return account.getDatabase();
		}
		return null;

	}

	/**
	 * With no extra listener the live set is returned. Otherwise a copy with the extra listener
	 * added is returned, so the caller's listener is called exactly once even if it is also
	 * registered.
	 */
	private Set<ChatListener> getListenerSnapshot(ChatListener success) {
		Set<ChatListener> l;
		if (success == null) {
			l = listeners;
		} else {
			l = new HashSet<ChatListener>(listeners);
			l.add(success);
		}
		return l;
	}

	/**
	 * Marks a stored trade image as burned by setting "burned": true in the nested extra JSON,
	 * notifies the peer's conversation, and then adds a trade_image_burned silent task so that the
	 * peer is told when the network allows. On a JSON parse error the method returns before
	 * changing anything.
	 */
	private synchronized void markMessageBurned(final Account account,
			long rowId) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			String selection = "_id = ?";
			String[] selectionArgs = { "m_extra", "m_to_jid", "m_from_jid" };
			String[] whereArgs = { String.valueOf(rowId) };
			Cursor c = dd.query("messages", selectionArgs,
					selection, whereArgs, null, null, null);
			String peerUser = null;
			String messageJid = null;
			String json = null;
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				peerUser = c.getString(1);
				messageJid = c.getString(2);
				peerUser = account.getBareAddress().equals(messageJid) ? peerUser
						: messageJid;
				json = c.getString(0);

				String extra;
				JSONObject jo = null;
				try {
					jo = new JSONObject(json);
					JSONObject extraJson = new JSONObject(jo.getString("extra"));
					extraJson.put("burned", true);
					jo.put("extra", extraJson.toString());
					extra = jo.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				ContentValues cv = new ContentValues();
				cv.put("m_extra", extra);
				dd.update("messages", cv, selection, whereArgs);

				String mainPart = StringUtils.parseName(peerUser);
				String server = StringUtils.parseServer(peerUser);
				Uri u = MessageProvider.messagesUri(account.getUsername(),
						mainPart, server, 0);
				application.getContentResolver().notifyChange(u, null);

				try {

					jo = new JSONObject();
					jo.put("type", "trade_image_burned");
					jo.put("peer", peerUser);
					// 加入silent 任务
					addSilentTaskSync(account, jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * On success listeners get onInteractionStarted; an exception is printed and reported through
	 * onInteractionFailed with its message.
	 */
	final synchronized void updateAccountSync(Account account,
			String bareAddress, ChatListener success) {
		try {

			account.initiate(bareAddress);

			for (ChatListener l : getListenerSnapshot(success)) {
				l.onInteractionStarted();

			}

		} catch (Exception e) {
			e.printStackTrace();
			for (ChatListener l : getListenerSnapshot(success)) {
				l.onInteractionFailed(e.getMessage());
			}
		}

	}

	/**
	 * Removes the roster entry on the server first; only if that succeeds are the thread,
	 * messages, attachment files and contacts row deleted locally. Both the no-database path and a
	 * roster failure are reported through onContactAdded with an error text, empty in the
	 * no-database case. Success is reported through onContactRemoved.
	 */
	synchronized void deleteContactRecord(Account account,
			String peerUser, ChatListener success) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			for (ChatListener l : getListenerSnapshot(success)) {
				l.onContactAdded(peerUser, "");
			}
			return;
		}

		try {
			account.removeRosterEntry(peerUser);
		} catch (Exception e) {

			for (ChatListener l : getListenerSnapshot(success)) {
				l.onContactAdded(peerUser, e.getMessage());
			}
			return;
		}

		// A null listener means deleteThreadMessages reports onUnreadCount only to the registered
		// listeners, not to this caller's listener.
		deleteThreadMessages(account, -1, peerUser, null);

		// 删除联系人记录
		dd.delete("contacts",
				"c_user = ?",
				new String[] { peerUser });

		Uri u = MessageProvider.contactsUri(account.getUsername());
		application.getContentResolver().notifyChange(u, null);

		for (ChatListener l : getListenerSnapshot(success)) {
			l.onContactRemoved(peerUser);
		}
	}

	/**
	 * GETs IM_GET_URL with the key as a query parameter, waiting up to 15 s to connect and 5 s
	 * between reads, and returns the "datas" string from the JSON reply. Errors are logged and
	 * rethrown to the caller.
	 */
	public static String fetchImageUrlFromKey(String imgKey) throws Exception {
		try {
			String u = ApiUrls.IM_GET_URL + "?key=" + imgKey;
			URL url = new URL(u);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(15 * 1000);
			httpURLConnection.setReadTimeout(5 * 1000);
			httpURLConnection.connect();
			int responseCode = httpURLConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// read to the end: a chunked answer has no content length
				InputStream in = httpURLConnection.getInputStream();
				byte[] bytesarray = UpdateCheckTask.readAllBytes(in);
				String json = new String(bytesarray);

				return new JSONObject(json).getString("datas");

			} else {
				throw new Exception("Response code " + responseCode);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getImageUrlFromKey error " + e.getMessage());
			throw e;
		}

	}

	/**
	 * Runs on sendExecutor. It reads the row's m_extra through the content resolver, resolves the
	 * stored key to a URL, downloads the image into a buffer of exactly the Content-Length, writes
	 * it as <rowId>.jpg in the peer's folder, and queues the m_extra update on the command worker.
	 * Every failure is logged and leaves the row unchanged.
	 */
	private void doDownloadReceivedImage(Account account, String peerUser,
			long rowId, String imgKey) {

		Log.i(LOG_TAG, "DoDownloadReceivedImage " + rowId);

		Uri u = MessageProvider.messagesUri(account.getUsername(),
				StringUtils.parseName(peerUser),
				StringUtils.parseServer(peerUser), 0);
		ContentResolver cr = application.getContentResolver();
		Cursor c = cr.query(u, new String[] { "m_extra" },
				"_id = ?", new String[] { String.valueOf(rowId) }, null);

		if (c == null || c.getCount() <= 0) {
			Log.e(LOG_TAG, "Message " + rowId + " not found.");
			return;
		}
		c.moveToFirst();

		String extra = c.getString(0);

		String imgUrl = null;
		String keyValue;
		JSONObject jo;

		try {
			jo = new JSONObject(extra);
			jo = new JSONObject(jo.getString("extra"));
			// imgKey names the field inside the nested extra JSON whose value is the server key,
			// so one row can hold keys for more than one image.
			keyValue = jo.getString(imgKey);

		} catch (JSONException e) {
			Log.e(LOG_TAG, "JSON parse error, " + e.getMessage());
			return;
		}

		try {
			imgUrl = fetchImageUrlFromKey(keyValue);

		} catch (Exception e2) {
			Log.e(LOG_TAG, "doDownloadReceivedImage " + rowId
					+ " failed. Couldn't getImageUrl");
			return;
		}

		byte[] f;
		try {
			URL u2 = new URL(imgUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) u2
					.openConnection();
			httpURLConnection.setConnectTimeout(15 * 1000);
			httpURLConnection.setReadTimeout(5 * 1000);
			httpURLConnection.connect();
			int responseCode = httpURLConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				int len = httpURLConnection.getContentLength();
				// The buffer is sized from Content-Length before reading, so a reply without a
				// positive length, such as a chunked one, is rejected.
				if (len <= 0) {
					Log.e(LOG_TAG, "doDownloadReceivedImage " + rowId
							+ " failed. Content length " + len);
					return;
				}
				InputStream in = httpURLConnection.getInputStream();
				int n;
				int q = 0;

				f = new byte[len];
				// 每次最多读取10000字节
				do {
					// Reads come in pieces of at most 10000 bytes: a 25000-byte body asks for
					// 10000, 10000, then 5000. A short read just loops again, and end of stream
					// before len bytes throws.
					if (len - q > 10000) {
						n = 10000;
					} else {
						n = len - q;
					}
					int count = in.read(f, q, n);
					if (count < 0) {
						throw new Exception("Content incomplete \"" + q + "\"");
					}
					q += count;
				} while (q != len);

			} else {
				Log.e(LOG_TAG, "doDownloadReceivedImage " + rowId
						+ " failed. Response code " + responseCode);
				return;
			}
		} catch (Exception e2) {

			Log.e(LOG_TAG, "doDonwloadReceivedImage " + rowId + " failed. "
					+ e2.getMessage());
			return;
		}

		File messagePeerUserDir = ILove.getMessageAttachmentPeerDir(
				application, account.getBareAddress(), peerUser);
		File fff = new File(messagePeerUserDir, rowId + ".jpg");
		try {
			AppHelper.writeBytesToFile(f, fff);
			Log.i(LOG_TAG, "Message " + rowId + " " + imgKey + " downloaded.");
		} catch (IOException e1) {
			Log.e(LOG_TAG, "doDownloadReceivedImage " + rowId + " failed. "
					+ e1.getMessage());
			return;
		}

		// The m_extra update runs on the command worker at high priority; the original extra
		// string and the content resolver and URI are passed along so the task has what it needs.
		enqueueCommand("Update message " + rowId + " image extra string", null,
				new RemoveExtraTask(this, account, extra,
						imgKey, rowId, cr, u));
	}

	/**
	 * Writes the given bytes as <rowId>.jpg in the peer's folder. Only if that succeeds is the
	 * top-level "extra" key removed from the row's m_extra and the conversation notified.
	 */
	private synchronized void writeMessageImageFile(Account account,
			String peerUser, long rowId, byte[] data) {
		boolean success = true;

		SQLiteDatabase dd = getDatabase(account);
		File messagePeerUserDir = ILove.getMessageAttachmentPeerDir(
				application, account.getBareAddress(), peerUser);
		File fff = new File(messagePeerUserDir, rowId + ".jpg");
		try {
			AppHelper.writeBytesToFile(data, fff);
		} catch (IOException e1) {
			success = false;
		}
		if (success) {

			String[] columns = new String[] { "_id", "m_extra" };
			String selection = "_id = ?";
			String[] selectionArgs = { String.valueOf(rowId) };
			Cursor cursor = dd.query("messages", columns, selection,
					selectionArgs, null, null, null, "1");
			if (cursor == null || cursor.getCount() <= 0) {
				return;
			}
			cursor.moveToFirst();
			String extra = cursor.getString(1);

			JSONObject j;
			try {
				j = new JSONObject(extra);

			} catch (JSONException e) {

				return;
			}
			// Removing "extra" drops the whole nested extra string, leaving the other top-level
			// keys such as fileExtName.
			j.remove("extra");

			extra = j.toString();

			ContentValues cv = new ContentValues();
			cv.put("m_extra", extra);
			dd.update("messages", cv, selection,
					new String[] { String.valueOf(rowId) });

			Uri u = MessageProvider.messagesUri(account.getUsername(),
					StringUtils.parseName(peerUser),
					StringUtils.parseServer(peerUser), 0);

			application.getContentResolver().notifyChange(u, null);
		}

	}

	/**
	 * Clears the unread flag on one message. It updates and notifies only when the flag is set, so
	 * repeated calls for a read message cause no reloads.
	 */
	private synchronized void markMessageRead(final Account account,
			long rowId) {
		SQLiteDatabase dd = account.getDatabase();
		if (dd != null) {
			String selection = "_id = ?";
			String[] selectionArgs = { "m_from_jid", "m_unread" };
			String[] whereArgs = { String.valueOf(rowId) };
			Cursor c = dd.query("messages", selectionArgs,
					selection, whereArgs, null, null, null, "1");
			if (c.getCount() < 1) {

				return;
			}
			c.moveToFirst();

			// For incoming rows the sender is the peer, so its local part and server select the
			// conversation URI to notify.
			String wPeerUser = c.getString(0);
			int unread = c.getInt(1);

			if (unread != 0) {
				ContentValues cv = new ContentValues();
				cv.put("m_unread", 0);
				dd.update("messages", cv, selection, whereArgs);

				String mainPart = StringUtils.parseName(wPeerUser);
				String server = StringUtils.parseServer(wPeerUser);
				Uri u = MessageProvider.messagesUri(account.getUsername(),
						mainPart, server, 0);
				application.getContentResolver().notifyChange(u, null);
			}
		}
	}

	/**
	 * A failed nickname update is only logged; no listener is told.
	 */
	final synchronized void setAccountNickName(Account account,
			String nickname) {
		try {
			account.updateNickname(nickname);
		} catch (Exception e) {
			Log.e(LOG_TAG, "updateNickname failed", e);
		}
	}

	/**
	 * Not synchronized. Listeners and c get onSubscribe after account.subscribe returns, or
	 * onError with the exception message.
	 */
	private void sendSubscriptionSync(Account account,
			String bareAddress, String desc, ChatListener c) {
		try {
			account.subscribe(bareAddress, desc);

			for (ChatListener l : getListenerSnapshot(c)) {
				l.onSubscribe();
			}
		} catch (Exception e) {

			for (ChatListener l : getListenerSnapshot(c)) {
				l.onError(e.getMessage());
			}
		}
	}

	/**
	 * Tells each registered listener that the conversation between this account and the peer
	 * changed; there is no database work here.
	 */
	private synchronized void notifyListenersNewMessage(
			final Account account, final String wPeerUser) {

		for (ChatListener l : getListeners()) {
			l.onRoomUpdate(account.getBareAddress(), wPeerUser);
		}

	}

	/**
	 * Deletes a whole conversation: attachment files first, then its message rows, then the thread
	 * row. A threadId of -1 means "look it up by peer". Every exit reports onUnreadCount with the
	 * threadId as passed in, which can be -1.
	 */
	private synchronized void deleteThreadMessages(Account account,
			long threadId, String peerUser, final ChatListener success) {

		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			for (ChatListener l : getListenerSnapshot(success)) {
				l.onUnreadCount(threadId, peerUser);
			}
			return;
		}
		long wThreadId = -1;
		if (threadId != -1) {
			wThreadId = threadId;
		} else {
			String[] threadQuery = { "_id" };
			Cursor threadCursor = dd.query("threads", threadQuery,
					"t_peer_jid = ?",
					new String[] { peerUser }, null, null, null, "1");
			if (threadCursor == null || threadCursor.getCount() < 1) {
				for (ChatListener l : getListenerSnapshot(success)) {
					l.onUnreadCount(threadId, peerUser);
				}
				return;
			}
			threadCursor.moveToFirst();
			wThreadId = threadCursor.getLong(0);
		}
		String attachmentExt = null;
		String selection = "m_thread_id = ?";
		String[] selectionArgs = { "_id", "m_type", "m_extra" };
		Cursor c = dd.query("messages", selectionArgs, selection,
				new String[] { String.valueOf(wThreadId) }, null, null, null);
		// 先删除各条消息的附件文件
		while (c.moveToNext()) {
			// Rows with no extra JSON have no file and are skipped. A row whose JSON lacks
			// fileExtName throws, is logged and skipped, so attachmentExt left over from an
			// earlier row is never used for it.
			long ll = c.getLong(0);
			String mmeExt = c.getString(2);
			if (mmeExt != null && !mmeExt.isEmpty()) {
				try {
					JSONObject j = new JSONObject(mmeExt);

					attachmentExt = j.getString("fileExtName");

				} catch (JSONException e) {
					Log.e(LOG_TAG, "delete message '" + ll + "' attachment error");
					continue;

				}
				if (attachmentExt != null) {
					File messagePeerUserDir = ILove
							.getMessageAttachmentPeerDir(application,
									account.getBareAddress(), peerUser);
					File attachment = new File(messagePeerUserDir, ll + "."
							+ attachmentExt);
					// A file missing from the peer's folder is looked for again in the general
					// attachment folder, with the same name.
					if (!attachment.exists()) {
						messagePeerUserDir = ILove.getMessageAttachmentDir(application);
						attachment = new File(messagePeerUserDir, ll + "."
								+ attachmentExt);
					}

					// Only a path that resolves inside the chosen folder is deleted, so an
					// extension containing path segments cannot delete other files.
					if (isInsideDirectory(messagePeerUserDir, attachment)) {
						attachment.delete();
					}
				}

			}
		}

		// Message rows are deleted after their files, because the file names are built from the
		// message row ids read above.
		dd.delete("messages", "m_thread_id = ?",
				new String[] { String.valueOf(wThreadId) });

		// 通知消息列表刷新
		Uri u = MessageProvider.messagesUri(account.getUsername(),
				StringUtils.parseName(peerUser),
				StringUtils.parseServer(peerUser), 0);
		application.getContentResolver().notifyChange(u, null);

		dd.delete("threads", "_id = ?",
				new String[] { String.valueOf(wThreadId) });

		u = MessageProvider.threadsUri(account.getUsername());
		application.getContentResolver().notifyChange(u, null);

		for (ChatListener l : getListenerSnapshot(success)) {
			l.onUnreadCount(threadId, peerUser);

		}
	}

	// 同步
	private synchronized void sendImageMessageSync(final Account account,
			final long appointThreadId, final String peerUser,
			File imageFile, boolean compress) {
		// Builds an image attachment, stores the message as outgoing (this account as sender) and
		// hands its row id to sendExecutor for upload and sending.
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {

			MessageAttachment ma = buildImageAttachment(imageFile, compress);

			long messageRowId = -1;

			MessageExt messageExt = new MessageExt(ma, application);

			messageRowId = saveMessage(dd, appointThreadId,
					account.getBareAddress(), account.getBareAddress(),
					peerUser, messageExt, null);

			sendExecutor.execute(new SendStoredMessageTask(this, account, messageRowId));
		}
	}

	/**
	 * With compress false, the image is decoded at a power-of-two sample size chosen from the file
	 * size, rotated upright if the EXIF data says so, and re-encoded as JPEG quality 90. With
	 * compress true, the file's bytes are used unchanged. A decode or read failure posts a toast
	 * and returns null.
	 */
	private MessageAttachment buildImageAttachment(File file, boolean compress) {

		long targetSize = 150000L;// 150K
		int orientation = AppHelper.getExifRotation(file.getAbsolutePath());
		// 近原图
		byte[] fileData = null;
		MessageAttachment attachment = null;
		if (!compress) {

			long fileSize = file.length();
			int SIZE_IN_SAMPLE_SIZE = 1;
			// The sample size doubles until fileSize/(s*s) is at most 150000: a 2,000,000-byte
			// file gives 2,000,000 at s=1, then 500,000 at s=2, and stops at s=4 with 125,000.
			long sizePerLine = fileSize / (SIZE_IN_SAMPLE_SIZE * SIZE_IN_SAMPLE_SIZE);
			while (sizePerLine > targetSize) {
				SIZE_IN_SAMPLE_SIZE *= 2;
				sizePerLine = fileSize
						/ (SIZE_IN_SAMPLE_SIZE * SIZE_IN_SAMPLE_SIZE);
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = SIZE_IN_SAMPLE_SIZE;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
					opts);

			Bitmap firstBitmap = bitmap;

			if (firstBitmap == null) {
				mainHandler.post(new NotifyToastTask(this));
				return null;
			}
			// 如有需要旋转照片
			if (orientation != 0) {

				bitmap = AppHelper.rotateBitmap(firstBitmap,
						orientation);
				// rotateBitmap can return the input bitmap itself; only a new bitmap means the
				// first one can be recycled.
				if (!bitmap.equals(firstBitmap)) {
					firstBitmap.recycle();
					firstBitmap = null;
				}
			}

			// 压缩塞入消息对象
			ByteArrayOutputStream bos = new ByteArrayOutputStream(100000);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			bitmap.recycle();
			fileData = bos.toByteArray();
		} else {
			try {
				fileData = AppHelper.readFileBytes(file.getAbsolutePath());
			} catch (IOException e) {
				mainHandler.post(new ShowDefaultToastTask(this));

				return null;
			}
		}
		attachment = new MessageAttachment();
		attachment.fileData = fileData;
		attachment.fileExtName = "jpg";
		attachment.extra = null;
		return attachment;
	}

	/**
	 * 同步
	 */
	private synchronized void sendTradeImageMessageSync(Account account,
			String peerUser, File file, Gift gift, boolean compress) {
		// The burn flag is passed to buildGiftImageAttachment as its compress parameter and is
		// stored in the JSON as "burn". A null attachment, after a decode failure, means nothing
		// is stored or sent.
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			long messageRowId = -1;
			MessageAttachment ma = buildGiftImageAttachment(file, gift, compress);

			if (ma != null) {
				MessageExt me = new MessageExt(ma, application);

				messageRowId = saveMessage(dd, -1, account.getBareAddress(),
						account.getBareAddress(), peerUser, me, null);

				sendExecutor.execute(new SendStoredMessageTask(this, account, messageRowId));

			}
		}

	}

	private synchronized void insertGiftMessageSync(Account account,
			String peerUser, Gift gift) {
		// Stores a gift record in the peer's thread using the attachment format: extension "gift",
		// placeholder bytes and the gift fields as JSON in extra. putOpt skips null values, so
		// absent gift fields are left out of the JSON.
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			JSONObject json = new JSONObject();
			try {
				json.putOpt("giftId", gift.giftId);
				json.putOpt("name", gift.giftName);
				json.putOpt("description", gift.giftDescription);
				json.putOpt("price", gift.price);
				if (TextUtils.isEmpty(gift.giftUnit)) {
					// An empty or null unit is replaced by a default unit string from the app's
					// resources.
					json.putOpt("unit", application.getString(2131361868));
				} else {
					json.putOpt("unit", gift.giftUnit);
				}
				json.putOpt("image", gift.giftImage);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MessageAttachment attachment = new MessageAttachment();
			attachment.extra = json.toString();
			attachment.fileData = "nouse".getBytes();
			attachment.fileExtName = "gift";
			MessageExt me = new MessageExt(attachment, application);
			String bareAddress = account.getBareAddress();
			// 礼物消息只存本地, 直接标记为发送成功
			updateMessageStatus(dd, saveMessage(dd, -1, bareAddress,
					bareAddress, peerUser, me, null), bareAddress, peerUser, 1);
		}
	}

	private MessageAttachment buildGiftImageAttachment(File imageFile,
			Gift gift, boolean compress) {
		// Builds a tradeImg attachment from an image decoded at about 2000x2000 at most: JPEG
		// quality 90 bytes, plus JSON holding the burn flag, the gift fields and the decoded width
		// and height.
		JSONObject json;
		MessageAttachment attachment = null;

		Bitmap bitmap;
		bitmap = AppHelper.decodeSampledBitmap(imageFile.getAbsolutePath(),
				2000, 2000);
		// The source file is deleted right after decoding, whether or not decoding worked, so the
		// caller's copy is gone in both cases.
		imageFile.delete();
		if (bitmap == null) {
			postToast(application.getString(2131361957));
			return null;
		}

		// 压缩塞入消息对象
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

		// 保存为json
		json = new JSONObject();
		try {

			json.put("burn", compress);
			json.put("giftId", gift.giftId);
			json.put("giftIcon", gift.giftImage);
			json.put("giftName", gift.giftName);
			json.put("giftPrice", gift.price);
			json.put("giftUnit", gift.giftUnit);
			json.put("extra_image_width", bitmap.getWidth());
			json.put("extra_image_height", bitmap.getHeight());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		attachment = new MessageAttachment();
		attachment.fileData = bos.toByteArray();
		attachment.fileExtName = "tradeImg";
		attachment.extra = json.toString();
		return attachment;
	}

	/**
	 * Returns the id of the first thread for the peer, or -1 when the peer has none.
	 */
	private long findThreadId(SQLiteDatabase dd, String peerUser) {

		Cursor cursor = dd.query("threads",
				new String[] { "_id" },
				"t_peer_jid = ?",
				new String[] { peerUser }, null, null, null, "1");
		long id = -1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(0);
		}
		return id;
	}

	/**
	 * Writes avatar bytes to a file named after the decoded username in the avatar folder and
	 * returns its path. It returns null, after logging, when the name resolves outside that folder
	 * or the write fails.
	 */
	private String saveAvatarFile(String bareAddress, byte[] data) {
		File path = ILove.getAvatarDir(application);
		String filename = Account.decodeUsername(bareAddress);

		try {
			File file = new File(path, filename);
			if (!isInsideDirectory(path, file)) {
				Log.e(LOG_TAG, "存储Avatar文件失败，" + filename);
				return null;
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			Log.d(LOG_TAG, "存储Avatar文件成功，" + filename);
			return file.getPath();
		} catch (Exception e) {
			Log.e(LOG_TAG, "存储Avatar文件失败，" + filename);
			return null;
		}
	}

	/**
	 * Compares canonical paths with a separator appended to the folder: for folder /a/b, /a/b/x
	 * passes, while /a/bc and /a/b itself fail. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 服务器推送的系统消息, 存入以类型命名的 thread
	 */
	final synchronized void saveSystemMessage(Account account, String body) {
		// Appends a server system message to the single thread whose peer jid is "system". That
		// thread is created on first use and its last content and time are updated each time. The
		// message row is marked delivered and unread, but the thread's unread count is not changed
		// here.
		SQLiteDatabase dd = getDatabase(account);
		if (dd == null) {
			return;
		}
		long threadId = findThreadId(dd, SYSTEM_MESSAGE_TYPE);
		ContentValues tv = new ContentValues();
		tv.put("t_last_content", body);
		tv.put("t_last_time", System.currentTimeMillis() / 1000);
		if (threadId == -1) {
			tv.put("t_peer_jid", SYSTEM_MESSAGE_TYPE);
			threadId = dd.insert("threads", null, tv);
		} else {
			dd.update("threads", tv, "_id = ?", new String[] { String.valueOf(threadId) });
		}
		ContentValues cv = new ContentValues();
		cv.put("m_thread_id", threadId);
		cv.put("m_type", MessageType.system_text.toString());
		cv.put("m_detail", body);
		cv.put("m_status", 1);
		cv.put("m_unread", 1);
		dd.insert("messages", null, cv);
		Uri u = MessageProvider.messagesUri(account.getUsername(), null,
				SYSTEM_MESSAGE_TYPE, 0);
		application.getContentResolver().notifyChange(u, null);
		u = MessageProvider.threadsUri(account.getUsername());
		application.getContentResolver().notifyChange(u, null);
	}

	/**
	 * 账号被登出(例如在别处登录)
	 */
	public void notifyLogout() {
		// Listeners stop loaders and swap screens, so they hear it on the main thread.
		mainHandler.post(new NotifyLogoutTask(this));
	}

	final void notifyLogoutListeners() {
		for (ChatListener l : getListeners()) {
			l.onLogout();
		}
	}

	/**
	 * Resets the unread count of the peer's thread to 0 and notifies the threads URI; the messages
	 * keep their own unread flags.
	 */
	final synchronized void clearThreadUnread(Account account,
			String peerUser) {
		SQLiteDatabase dd = getDatabase(account);
		if (dd != null) {
			ContentValues cv = new ContentValues();
			cv.put("t_unread_count", 0);
			dd.update("threads", cv, "t_peer_jid = ?", new String[] { String.valueOf(peerUser) });
			Uri u = MessageProvider.threadsUri(account.getUsername());
			application.getContentResolver().notifyChange(u, null);

		}

	}

}
