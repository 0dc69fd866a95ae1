/*
 * Keeps the app's single signed-in XMPP account. It builds one TCP connection with its packet
 * listeners, logs in on a single worker thread, and retries after failures through a wakeup alarm
 * or a connectivity broadcast. getInstance restores the saved address, password and logged-in flag
 * from the "pref" preferences and, when all three are present, queues a connect at once. After
 * login, the roster and the vCards are pushed into the MessageManager contact store, and the
 * user's own vCard is cached in a UserProfile. Profile edits, user search, online-user queries,
 * roster removal, subscriptions and one pending Interaction at a time all share this connection.
 */
package com.obvetix.ilove.background;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.cache.AuthenticatedHttp;
import com.obvetix.ilove.model.Contact2;
import com.obvetix.ilove.model.OnlineUserPacket;
import com.obvetix.ilove.provider.DatabaseHelper;
import com.obvetix.ilove.webrtc.SingleThreadExecutor;
import com.obvetix.ilove.webrtc.WebRTCManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException.ConnectionException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.IQ.Type;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONArray;

/**
 * The constructor is private, so every caller goes through getInstance and shares the one object
 * held in the static instance field until logout clears it.
 */
public class Account {

	/**
	 * 单线程任务执行器
	 * 用于连接登录，管理重连以及账号状态等
	 */
	SingleThreadExecutor taskExecutor;
	
	/**
	 * 用于管理网络状态
	 */
	ConnectivityManager connectivityManager;

	/**
	 * 网络状态变化监视器，监视网络状态，用来决定重连时机
	 */
	private ConnectivityReceiver networkReceiver;

	/**
	 * 用于管理重连Alarm
	 */
	private AlarmManager alarmManager;

	/**
	 * 重联定时器
	 */
	private PendingIntent reconnectIntent;

	/**
	 * 重联延时（秒）
	 */
	private int reconnectDelay = 4;

	/**
	 * 重联尝试次数
	 */
	private int reconnectAttempts = 0;

	/**
	 * 网络切换时重联器注册状态
	 */
	private boolean receiverRegistered = false;

	/**
	 * This and the four packet listeners below are created in the constructor before
	 * createConnection runs, because createConnection registers them on the new connection.
	 */
	private ConnectionListener connectionListener;
	
	/**
	 * Added to the roster only inside loginConnection after a fresh login, not when the connection
	 * is built.
	 */
	private RosterListener rosterListener;
	
	/**
	 * Each packet listener is registered with the filter returned by its own createFilter, so each
	 * one sees only the packets that filter lets through.
	 */
	private MessageListener messageListener;
	
	private SubscriptionListener iqListener;
	
	private InteractionPacketListener presenceListener;

	private JingleListener subscriptionListener;
	
	/**
	 * Cached profile of the signed-in user. It is loaded under the username when a login is
	 * restored, or with null otherwise. loadAccountVCard refreshes it, and updateVCard replaces it
	 * only after a server save succeeds. The nickname, sex, label, vip, devices and avatar getters
	 * all read from it.
	 */
	private UserProfile vcardStore;

	/**
	 * 联系人存储
	 */
	MessageManager contactStore;
	
	/**
	 * 全局唯一account
	 */
	private static Account instance = null;

	/**
	 * 用户名
	 */
	private String username;
	
	/**
	 * 用户登录密码，明文
	 */
	String password;

	/**
	 * 用户jid，userid@host
	 */
	String bareAddress;

	/**
	 * 用户数据库
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * 当前正在待发起或待回应的互动请求
	 */
	Interaction pendingInteraction = null;

	/**
	 * Source of system services, preferences, string resources, receiver registration and the
	 * service start and stop calls.
	 */
	Application app;
	
	/**
	 * XMPP连接
	 */
	XMPPConnection connection;

	/**
	 * Tracks whether a login is saved, not whether the connection is authenticated right now. It
	 * guards login, register, createAccount and sendPacket, and logout clears it.
	 */
	private boolean loggedIn;
	
	/**
	 * Taken with tryLock, so a second caller of loginConnection fails at once with an exception
	 * instead of waiting behind the first.
	 */
	private ReentrantLock loginLock = new ReentrantLock();
	
	static final String logTag = ILove.TAG + "Account";
	
	private Account(Application application, String bareAddress, String passowrd, boolean logined){
		this.app = application;
		// parseName keeps the part before '@'. The stored address carries that part URI-encoded,
		// so it is decoded below: for example 'a%20b@host' gives 'a b'.
		this.username = StringUtils.parseName(bareAddress);
		this.bareAddress = bareAddress;
		this.password = passowrd;
		// Only decoded when present, because getInstance may pass a null address when nothing was
		// saved.
		if(this.username != null){
			this.username = Uri.decode(this.username);
		}
		this.loggedIn = logined;
		
		this.contactStore = MessageManager.getInstance(app);
		this.connectionListener = new AccountConnectionListener(this);
		this.rosterListener = new RosterChangeListener(this);
		this.messageListener = new MessageListener(this);
		this.iqListener = new SubscriptionListener(this);
		this.presenceListener = new InteractionPacketListener(this);
		this.subscriptionListener = new JingleListener(this);
		this.networkReceiver = new ConnectivityReceiver(this);
		this.connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.alarmManager = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
		// Must stay after the listener assignments above, because createConnection registers those
		// fields on the connection.
		this.connection = createConnection();
		// The worker is started here so that getInstance can queue connectAsync on it right after
		// construction.
		this.taskExecutor = new SingleThreadExecutor("AccountExecutor");
		this.taskExecutor.start();
		
		// A restored login opens the per-user database and the cached profile right away. Without
		// a login, the profile is loaded with a null name and no database is opened.
		if(this.loggedIn){
			DatabaseHelper helper = new DatabaseHelper(app, username);
			this.mDatabase = helper.getWritableDatabase();
			this.vcardStore = UserProfile.load(app, username);
			startAccountService();
		}
		else{
			this.vcardStore = UserProfile.load(app, null);
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one Account. A restored session needs
	 * all three saved values. For example, logined true with a null password falls to the else
	 * branch, giving a logged-out account that still keeps the saved address.
	 */
	public static synchronized Account getInstance(Application application){
		if(instance == null){
			SharedPreferences pref = application.getSharedPreferences("pref", Context.MODE_PRIVATE);
			String bareAddress = pref.getString("account.bareaddress", null);
			String passowrd = pref.getString("account.password", null);
			boolean logined = pref.getBoolean("account.logined", false);
			if(logined && bareAddress != null && passowrd != null){
				instance = new Account(application, bareAddress, passowrd, true);
				// The connect runs on the worker thread, so getInstance returns before the login
				// finishes.
				instance.connectAsync();
			}
			else{
				instance = new Account(application, bareAddress, passowrd, false);
			}
		}
		return instance;
	}

	/**
	 * 更新本地联系人列表
	 * @param jids	需要更新的联系人列表，为null或空时更新全部联系人
	 */
	void updateContacts(Collection<String> jids){
		if(jids == null){
			Log.d(logTag, "Update all contacts");
		}
		else{
			// Builds a string for the debug log only; it has no effect on the update.
			String str = "[";
			for(String username : jids){
				str += username + ", ";
			}
			str += "]";
			Log.d(logTag, "Update contacts " + str);
		}
		// Any failure here, from the roster or from the store, is only logged, so callers get no
		// signal that the update did not happen.
		try{
			ArrayList<Contact2> contacts = new ArrayList<Contact2>();
			Roster roster = connection.getRoster();
			// An empty collection is treated like null and triggers the full refresh.
			if(jids == null || jids.size() <= 0){
				
				for(RosterEntry entry : roster.getEntries()){
					Contact2 contact = new Contact2();
					contact.jid = entry.getUser();
					contact.rosterType = entry.getType().toString();	// both, from, to
					
					// Each entry costs one blocking vCard request with a 30-second reply timeout,
					// and the requests run one after another.
					VCard vcard = loadVCard(contact.jid);
					
					if(vcard != null){
						contact.avatar = vcard.getAvatar();
						contact.nickName = vcard.getNickName();
						contact.sex = vcard.getField("SEX");
						contact.label = vcard.getField("LABEL");
						contact.devices = vcard.getField("DEVICES");
						String vip = vcard.getField("VIP");
						// vip starts at 0 and stays 0 when the VIP field is missing or not a
						// number, because the parse failure is swallowed.
						contact.vip = 0;
						try{
							contact.vip = Integer.parseInt(vip);
						}catch(Exception ne){}
					}
					contacts.add(contact);
				}
				
				// This fixed extra contact on the service domain is appended to every full refresh
				// with roster type both, whether or not the roster holds it. Only avatar,
				// nickname, sex and label are read for it.
				Contact2 contact = new Contact2();
				contact.jid = "wolkamo@" + connection.getServiceName();
				contact.rosterType = RosterPacket.ItemType.both.toString();
				VCard vcard = loadVCard(contact.jid);
				if(vcard != null){
					contact.avatar = vcard.getAvatar();
					contact.nickName = vcard.getNickName();
					contact.sex = vcard.getField("SEX");
					contact.label = vcard.getField("LABEL");
				}
				
				contacts.add(contact);
				
				// The full-list branch passes true here, while the per-address branch below passes
				// false.
				contactStore.updateContacts(this, contacts, true);				
			}
			else{
				for(String jid : jids){
					// Resources are stripped first, so 'x@host/res' is looked up as 'x@host'.
					jid = StringUtils.parseBareAddress(jid);
					Contact2 contact = new Contact2();
					contact.jid = jid;
					RosterEntry entry = roster.getEntry(jid);
					// An address with no roster entry keeps a null rosterType but is still sent to
					// the store.
					if(entry != null){
						contact.rosterType = entry.getType().toString();	// both, from, to
					}
					
					VCard vcard = loadVCard(jid);
					
					if(vcard != null){
						contact.avatar = vcard.getAvatar();
						contact.nickName = vcard.getNickName();
						contact.sex = vcard.getField("SEX");
						contact.label = vcard.getField("LABEL");
						contact.devices = vcard.getField("DEVICES");
						String vip = vcard.getField("VIP");
						contact.vip = 0;
						try{
							contact.vip = Integer.parseInt(vip);
						}catch(Exception ne){}
					}
					
					contacts.add(contact);
				}
				contactStore.updateContacts(this, contacts, false);				
			}
		}catch(Exception e){
			Log.e(logTag, "UpdateContacts error " + e.getMessage());
		}
	}

	/**
	 * 连接并登录，已认证时直接返回
	 */
	final void loginConnection(XMPPConnection connection, String username, String passowrd) throws Exception{
		
		if(!loginLock.tryLock()){
			throw new Exception("login thread conflict");
		}
		
		// This early return releases the lock itself, because the finally block below covers only
		// the steps after it.
		if(connection.isAuthenticated()){
			loginLock.unlock();
			return;
		}
		
		try{
			try {
				// Drops any existing socket so that the connect below starts from a fresh session.
				// NotConnectedException only means there was nothing to close.
				connection.disconnect();
				// Smack 4.0 hands the next connect the same packet reader: let the old reader thread end first
				Thread.sleep(150);
			} catch (NotConnectedException e) {
			}
			
			if(!connection.isConnected()){
				Log.d(logTag, "Starting connect");
				try {
					connection.connect();
				} catch (ConnectionException e) {
					// Only connection failures are rewrapped with the network-error message. Other
					// exceptions, such as an XMPP error from the server, propagate unchanged.
					String msg = "网络异常";
					throw new Exception(msg, e);
				}
			}
			else{
				Log.d(logTag, "Connection already connected");
			}
			
			if(!connection.isAuthenticated()){
				Log.d(logTag, "Starting login");
				try {
					// The username arrives URI-encoded from login. Every login uses the same fixed
					// resource, which initiate also appends when it builds full addresses.
					connection.login(username, passowrd, ILove.UGLY_RESOURCE);
				} catch (ConnectionException e) {
					String msg = "网络异常";
					throw new Exception(msg, e);
				}
				
				Roster roster = connection.getRoster();
				roster.addRosterListener(rosterListener);
			}
			else{
				Log.d(logTag, "Connection already authenticated");
			}
			
			// Reached only on success. The backoff goes back to 4 seconds and zero attempts, so
			// the next outage starts a new doubling sequence.
			contactStore.notifyLoginedAccountNetworkStatus(true);
			contactStore.activeSilentTask(this);
			reconnectDelay = 4;
			reconnectAttempts = 0;
		}
		finally{
			loginLock.unlock();
		}
	}

	/**
	 * Raises the reply timeout to 30 seconds for the upload and restores the previous value on
	 * both paths. A failure is rethrown wrapped in a plain Exception.
	 */
	private void saveVCard(VCard vcard) throws Exception{
		long replyTimeout = connection.getPacketReplyTimeout();
		try{
			connection.setPacketReplyTimeout(30*1000);
			vcard.save(connection);
			connection.setPacketReplyTimeout(replyTimeout);
		}catch(Exception e){
			connection.setPacketReplyTimeout(replyTimeout);
			throw new Exception(e);
		}
	}

	/**
	 * Reverses encodeUsername on the local part of an address: 'a%20b@host' becomes 'a b'.
	 */
	public static String decodeUsername(String encodedUsername){
		return Uri.decode(StringUtils.parseName(encodedUsername));
	}
	/**
	 * Percent-encodes the name so that characters such as a space or '@' can appear in a JID local
	 * part; decodeUsername undoes it.
	 */
	public static String encodeUsername(String username){
		return Uri.encode(username);
	}
	
	/**
	 * Returns null instead of throwing, so callers treat an unreachable vCard the same as a
	 * missing one. The 30-second timeout is restored on both paths.
	 */
	private VCard loadVCard(String username){
		VCard vcard = new VCard();
		boolean loaded = false;
		long replyTimeout = connection.getPacketReplyTimeout();
		try{
			connection.setPacketReplyTimeout(30*1000);
			vcard.load(connection, username);
			loaded = true;
			Log.i(logTag, "LoadVCard " + username + " succ");
			connection.setPacketReplyTimeout(replyTimeout);
		}catch(Exception e){
			// 加载失败
			connection.setPacketReplyTimeout(replyTimeout);
			Log.e(logTag, "LoadVCard " + username + " failed");
		}
		if(loaded){
			return vcard;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Does nothing when the connection is not authenticated, so no logout task is scheduled in
	 * that case either.
	 */
	final void scheduleAccountCheck(){
		if(connection.isAuthenticated()){
			// 账号VCard加载失败时，5秒后执行AccountLogoutTask
			boolean succ = loadAccountVCard();
			if(!succ){
				taskExecutor.schedule(new AccountLogoutTask(this), 5000);
			}
		}
	}
	
	/**
	 * Loads the signed-in user's own vCard (no address given), copies it into vcardStore and saves
	 * it under username. It returns true only if the load, the copy and the save all complete.
	 * When called from login, username still holds its value from before that login, since login
	 * assigns it afterwards.
	 */
	private boolean loadAccountVCard(){
		VCard vcard = new VCard();
		boolean loaded = false;
		long replyTimeout = connection.getPacketReplyTimeout();
		try{
			connection.setPacketReplyTimeout(30*1000);
			vcard.load(connection);
			connection.setPacketReplyTimeout(replyTimeout);
			Log.i(logTag, "账号VCard加载成功");
			vcardStore.fromVCard(vcard);
			vcardStore.save(app, username);
			loaded = true;
		}catch(Exception e){
			// 加载失败
			Log.e(logTag, "账号VCard加载失败");
			connection.setPacketReplyTimeout(replyTimeout);
		}
		return loaded;
	}
	
	private void startAccountService(){
        // Start service if not running
        Intent intent = new Intent(app, AccountService.class);
        app.startService(intent);
	}
	
	/**
	 * Called only from logout, and only while loggedIn is true.
	 */
	private void stopAccountService(){
		Intent intent = new Intent(app, AccountService.class);
		app.stopService(intent);
	}
	
	/**
	 * Queues a ReconnectRunnable on the single worker, so connect attempts run one at a time in
	 * the order they were submitted.
	 */
	final void connectAsync(){
		taskExecutor.execute(new ReconnectRunnable(this));
	}
	
	/**
	 * Picks one of two retry triggers. With no active network, it waits for a connectivity
	 * broadcast and registers that receiver at most once. With a network, it sets a wakeup alarm.
	 * Starting at 4 seconds, successive alarms fire after 4, 8, 16, 32 and then eight times 64
	 * seconds, because doubling stops past 64. From the 13th alarm on, the delay is 300 seconds,
	 * since reconnectAttempts has passed 10. The no-network branch changes neither counter.
	 */
	final void scheduleReconnection(){
		Log.d(logTag, "registerReconnection");

		// 判断网络是否已经恢复
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// 未连接网络，通过ConnectionActionReceiver进行重连
		if(info == null){
			if(!receiverRegistered){
				Log.d(logTag, "No active network, register ConnectivityActionReceiver");
				app.registerReceiver(networkReceiver, networkReceiver.getIntentFilter());
				receiverRegistered = true;
			}
			else{
				Log.d(logTag, "No active network, NetworkInfoReceiver already registered");
			}
		}
		
		// 连接网络并且重连未连接，则通过Alarm进行重连
		else{
			Log.d(logTag, "Reconnection after " + reconnectDelay + " seconds");
			Intent intent = new Intent(app, ReconnectionAlarmReceiver.class);
			// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
			// a new alarm replaces any earlier one instead of adding a second.
			reconnectIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		// 如果pending intent已经存在，更新
			// elapsedRealtime keeps counting during sleep, and the WAKEUP type wakes the device
			// when the alarm fires.
			long triggerTime = SystemClock.elapsedRealtime() + reconnectDelay * 1000;
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, reconnectIntent);
			// 每次重联间隔翻倍，最长64秒
			// 尝试超过10次后，5分钟一次重连
			if(reconnectAttempts > 10){
				reconnectDelay = 300;
			}
			else if(reconnectDelay * 2 <= 64){
				reconnectDelay = reconnectDelay * 2;
			}
			reconnectAttempts ++;
		}
	}
	
	final void cancelReconnection(){
		// The flag is checked first, because unregistering a receiver that is not registered
		// throws. reconnectIntent is assigned only by the alarm branch of scheduleReconnection.
		if(receiverRegistered){
			app.unregisterReceiver(networkReceiver);
			receiverRegistered = false;
		}
		alarmManager.cancel(reconnectIntent);
	}
	
	final XMPPConnection createConnection(){
		// Sets the process-wide roster default before the connection exists, so subscription
		// requests are not answered automatically and are left to this app's listeners.
		Roster.setDefaultSubscriptionMode(SubscriptionMode.manual);
		ConnectionConfiguration config = new ConnectionConfiguration(
				ILove.XMPP_HOST, 
				ILove.XMPP_PORT, 
				ILove.XMPP_SERVICE_NAME);
		// Smack's own reconnection is switched off; reconnecting is left to the alarm and receiver
		// path in this class.
		config.setReconnectionAllowed(false);
		XMPPConnection con = new XMPPTCPConnection(config);
		// The 10-second default covers ordinary replies. The vCard helpers raise it to 30 seconds
		// temporarily and then restore it.
		con.setPacketReplyTimeout(10*1000);
		Log.d(logTag, "set packet reply timeout 10 seconds");
		
		con.addConnectionListener(connectionListener);

		con.addPacketListener(messageListener, messageListener.createFilter());
		con.addPacketListener(iqListener, iqListener.createFilter());
		con.addPacketListener(presenceListener, presenceListener.createFilter());
		con.addPacketListener(subscriptionListener, subscriptionListener.createFilter());
		return con;
	}

	/**
	 * Runs two searches against one search service, first by encoded username and then by
	 * nickname. Rows are merged by address, each hit's vCard is loaded, and the results are
	 * written to the contact store before being returned.
	 */
	public Collection<Contact2> searchUsers(String keywords) throws Exception{
		Log.d(logTag, "searchUsers [" + keywords + "]");
		List<Contact2> contacts = new LinkedList<Contact2>();
		List<String> added = new LinkedList<String>();
		UserSearchManager searchManager = new UserSearchManager(connection);
		String searchService = null;
		final String USERNAME_FIELD = "user";
		final String NICKNAME_FIELD = "nick";
		try {
			// Only the last service listed by the server is kept.
			for(String service : searchManager.getSearchServices()){
				searchService = service;
			}
		} catch (NoResponseException e) {
			String error = app.getString(R.string.manager_search_users_get_service_error);
			Log.e(logTag, error);
			throw new Exception(error, e);
		} catch (XMPPErrorException e) {
			String error = app.getString(R.string.manager_search_users_get_service_error);
			Log.e(logTag, error);
			throw new Exception(error, e);
		} catch (NotConnectedException e) {
			String error = app.getString(R.string.manager_search_users_get_service_error);
			Log.e(logTag, error);
			throw new Exception(error, e);
		}
		
		if(searchService == null){
			String error = app.getString(R.string.manager_search_users_no_service_error);
			Log.e(logTag, error);
			throw new Exception(error);
		}
		Form searchForm = null;
		try{
			searchForm = searchManager.getSearchForm(searchService);
		} catch (NoResponseException e) {
			String error = app.getString(R.string.manager_search_users_get_form_error);
			Log.e(logTag, error);
			throw new Exception(error, e);
		} catch (XMPPErrorException e) {
			String error = app.getString(R.string.manager_search_users_get_form_error);
			Log.e(logTag, error);
			throw new Exception(error, e);
		} catch (NotConnectedException e) {
			String error = app.getString(R.string.manager_search_users_get_form_error);
			Log.e(logTag, error);
			throw new Exception(error, e);
		}
		
		// Pass 0 fills the user field with the encoded keyword, and pass 1 fills the nick field
		// with the keyword as typed. A fresh answer form is built for each pass.
		for(int i=0; i<2; i++){
			Form answerForm = searchForm.createAnswerForm();
			if(i == 0){
				answerForm.setAnswer(USERNAME_FIELD, encodeUsername(keywords));
			}else{
				answerForm.setAnswer(NICKNAME_FIELD, keywords);
			}
			ReportedData results;
			try {
				results = searchManager.getSearchResults(answerForm, searchService);
			} catch (Exception e) {
				String error = app.getString(R.string.manager_search_users_error);
				Log.e(logTag, error);
				throw new Exception(error, e);
			}
			for (ReportedData.Row row : results.getRows()) {
				// Takes the first jid value of each row. The added list makes an address found in
				// both passes appear only once.
				String jid = row.getValues("jid").get(0);
				if(added.contains(jid)){
					continue;
				}
				added.add(jid);
				Contact2 contact = new Contact2();
				contact.jid = jid;
				
				VCard vcard = loadVCard(jid);
				
				if(vcard != null){
					contact.avatar = vcard.getAvatar();
					contact.nickName = vcard.getNickName();
					contact.sex = vcard.getField("SEX");
					contact.label = vcard.getField("LABEL");
					contact.devices = vcard.getField("DEVICES");
					String vip = vcard.getField("VIP");
					contact.vip = 0;
					try{
						contact.vip = Integer.parseInt(vip);
					}catch(Exception ne){}
				}
				Roster roster = connection.getRoster();
				if(roster != null){
					RosterEntry entry = roster.getEntry(jid);
					if(entry != null){
						contact.rosterType = entry.getType().toString();
					}
				}
				// Exact matches, ignoring case, on nickname or decoded username go to the front.
				// For example, searching 'Amy' puts a user nicknamed 'amy' ahead of 'Amy2'. A
				// later exact match lands in front of earlier ones.
				if(keywords.equalsIgnoreCase(contact.nickName)){
					contacts.add(0, contact);
				}else if(keywords.equalsIgnoreCase(decodeUsername(contact.jid))){
					contacts.add(0, contact);
				}else{
					contacts.add(contact);						
				}
				
			}
		}
        String str = "[";
        for(Contact2 contact : contacts){
        	str += contact.toString() + ",";
        }
        str += "]";
		Log.d(logTag, "Search result " + str);
		contactStore.updateContacts(this, contacts, false);
		return contacts;
	}
	
	/**
	 * Sends one request packet and waits for the reply the collector matches. The collector is
	 * cancelled right after so it stops collecting. The checks run in order: no reply, error
	 * reply, wrong packet type. The returned collection can still be null.
	 */
	public Collection<String> getOnlineUsers(String userId, int roadmap) throws Exception{
		Log.d(logTag, "Get online users, " + userId + ", " + roadmap);
		
		if(!connection.isAuthenticated()){
			Log.e(logTag, "Connection not authenticated");
			String error = app.getString(R.string.communication_error);	
			throw new Exception(error);
		}
		
		OnlineUserPacket request = OnlineUserPacket.requestPacket(userId, roadmap);
		
		PacketCollector collector = null;
		try {
			collector =  connection.createPacketCollectorAndSend(request);
		} catch (NotConnectedException e) {
			Log.e(logTag, "Connection not connected");
			String error = app.getString(R.string.communication_error);	
			throw new Exception(error);
		}
		Packet response = collector.nextResult();
		collector.cancel();
			
		if(response == null){
			Log.e(logTag, "Response not received");
			String errMsg = app.getString(R.string.no_response);
			throw new Exception(errMsg);
		}
		
		if(response.getError() != null){
			Log.e(logTag, "Get online users error, " + response.getError().toString());
			String errMsg = app.getString(R.string.get_online_users_error) + "," + response.getError().toString();
			throw new Exception(errMsg);
		}
		
		if(!(response instanceof OnlineUserPacket)){
			Log.e(logTag, "Response packet not OnlineUserPacket");
			String errMsg = app.getString(R.string.get_online_users_error);
			throw new Exception(errMsg);
		}
		
		OnlineUserPacket userResp = (OnlineUserPacket)response;
		
		Collection<String> addresses = userResp.getAddresses();
		if(addresses != null){
			Log.d(logTag, "Get online users return " + addresses.size() + " users");
		}
		
		return addresses;
	}

	/**
	 * Synchronized, and refused while a login is saved. The connection is authenticated first,
	 * then the own-vCard check, the full contact refresh and a 30-second AccountCheckTask run.
	 * Only then are the fields, database, preferences and service set. If loginConnection throws,
	 * none of this state changes and loggedIn stays false.
	 */
	protected synchronized void login(String username, String passowrd) throws Exception{
		if(loggedIn){
			throw new Exception("存在登录账号");
		}
		
		// The server sees the URI-encoded name, while this.username keeps the plain one.
		String _username = Uri.encode(username);

		loginConnection(connection, _username, passowrd);
		
		scheduleAccountCheck();
		
		updateContacts(null);

		taskExecutor.schedule(new AccountCheckTask(this), 30*1000);
				
		// The bare address comes from the JID the server bound: 'x@host/res' becomes 'x@host'.
		String bareAddress = StringUtils.parseBareAddress(connection.getUser());
		
		this.password = passowrd;
		this.bareAddress = bareAddress;
		this.username = username;
		this.loggedIn = true;
		
		// 初始化数据库
		DatabaseHelper helper = new DatabaseHelper(app, this.username);
		mDatabase = helper.getWritableDatabase();
		
		// apply writes these asynchronously; getInstance reads the same three keys to restore the
		// session on the next start.
		SharedPreferences.Editor editor = app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
		editor.putString("account.bareaddress", this.bareAddress);
		editor.putString("account.password", this.password);
		editor.putBoolean("account.logined", true);
		editor.apply();

		startAccountService();
	}
	
	/**
	 * Refused while logged in. It reconnects from scratch and creates the account under the
	 * encoded name. A 'conflict' error becomes an account-exists exception. Once creation
	 * succeeds, login and profile failures are only logged, so the method returns normally even if
	 * the user ends up not logged in.
	 */
	protected void register(String username, String password, String nickName, String xEmail, String xPhone, byte[] avatar) throws Exception{
		
		if(isLogined()){
			throw new Exception("存在已登录账号");
		}

		try {
			connection.disconnect();
		} catch (NotConnectedException e2) {
		}
		
		connection.connect();
		
		String _username = encodeUsername(username);

		AccountManager accountManager = AccountManager.getInstance(connection);

		try {
			accountManager.createAccount(_username, password);
		} catch (XMPPErrorException xe) {
			if(xe.getMessage().equals("conflict")){
				throw new Exception("账号已存在", xe);
			}else{
				throw xe;
			}
		}
			
		try{
			login(username, password);
			try{
				// -1 leaves the show-in-online setting as it is in the current profile.
				updateVCard(nickName, xEmail, xPhone, avatar, -1);
			}catch(Exception nme){
				Log.e(logTag, "设置昵称失败");
			}
		}catch(Exception e1){
			Log.e(logTag, "注册后自动登录失败");
		}
	}

    /**
     * Same flow as register, without the profile update. A non-empty invite code is sent as an
     * extra registration attribute under the key inviteCode.
     */
    public void createAccount(String username, String password, String nickName, String xEmail, byte[] avatar, String inviteCode) throws Exception{
		
		if(isLogined()){
			throw new Exception("存在已登录账号");
		}

        try {
            connection.disconnect();
        } catch (NotConnectedException e2) {
        }

        connection.connect();

        String _username = encodeUsername(username);

        AccountManager accountManager = AccountManager.getInstance(connection);

        try {
            if(StringUtils.isEmpty(inviteCode)){
                accountManager.createAccount(_username, password);
            }else {
                Map<String, String> attributes = new HashMap<String, String>();
                attributes.put("inviteCode", inviteCode);
                accountManager.createAccount(_username, password, attributes);
            }
        } catch (XMPPErrorException xe) {
            if(xe.getMessage().equals("conflict")){
                throw new Exception("账号已存在", xe);
            }else{
                throw xe;
            }
        }

        try{
            login(username, password);
        }catch(Exception e1){
            Log.e(logTag, "注册后自动登录失败");
        }
    }

	/**
	 * Builds a new UserProfile from vcardStore and applies each non-null argument to it. xEmail
	 * goes through setSex and xPhone through setLabel. For showInOnline, 1 sets true, 0 sets false
	 * and any other value keeps the current setting. vcardStore is replaced only after saveVCard
	 * succeeds, and then the new profile is saved locally under username.
	 */
	public void updateVCard(String nickName, String xEmail, String xPhone, byte[] avatar, int showInOnline) throws Exception{		
		UserProfile newVCard = new UserProfile(vcardStore);
		if(nickName != null){
			newVCard.setNickName(nickName);
		}
		if(xEmail != null){
			newVCard.setSex(xEmail);
		}
		if(xPhone != null){
			newVCard.setLabel(xPhone);
		}
		if(avatar != null){
			newVCard.setAvatar(avatar);
		}
		if(showInOnline == 1)
		{
			newVCard.setShowInOnline(true);
		}
		else if(showInOnline == 0)
		{
			newVCard.setShowInOnline(false);
		}
		
		VCard tmp = newVCard.toVCard();
		
		try{	
			saveVCard(tmp);
			Log.d(logTag, "VCard更新成功");
			vcardStore = newVCard;
			// 保存vcard到本地
			vcardStore.save(app, this.username);
		}catch(Exception e){
			Log.e(logTag, "VCard更新失败");
			throw e;
		}
	}
	
	/**
	 * Before sending, it requires a saved login, a connected and authenticated connection, and a
	 * ping to the service answered within the reply timeout. Any failed check throws before the
	 * packet is sent.
	 */
	protected void sendPacket(Packet packet) throws Exception{
		
		if(!isLogined()){
			Log.e(logTag, "sendPacket error，账号未登录");
			throw new Exception("账号未登录");
		}
		
		// 发出前检查网络状态
		if(!connection.isConnected()){
			Log.e(logTag, "sendPacket error，NotConnected");
			throw new Exception("网络异常");
		}
		else if(!connection.isAuthenticated()){
			Log.e(logTag, "sendPacket error，NotAuthenticated");
			throw new Exception("网络异常");
		}
		else{
			Ping ping = new Ping(connection.getServiceName());
			PacketCollector collector = null;
			// A NotConnectedException from sending the ping propagates unwrapped, unlike the one
			// from the final send below.
			collector = connection.createPacketCollectorAndSend(ping);
			Packet prev = collector.nextResult();
			collector.cancel();
			if(prev == null){
				Log.e(logTag, "sendPacket中止，ping包响应超时");
				throw new Exception("响应超时");
			}
		}
		
		try {
			connection.sendPacket(packet);
		} catch (NotConnectedException e) {
			Log.e(logTag, "sendPacket error " + e.getClass().getSimpleName());
			throw new Exception("网络异常", e);
		}
	}

	/**
	 * Maps true to 1 and false to 0, the only two values updateVCard acts on.
	 */
	public void setShowInOnline(boolean show) throws Exception{
		Log.d(logTag, "更新ShowInOnline，" + show);
		int show2 = show?1:0;
		try {
			updateVCard(null, null, null, null, show2);
			Log.d(logTag, "ShowInOnline更新完成");
		} catch (Exception e) {
			Log.e(logTag, "ShowInOnline更新失败");
			throw e;
		}
	}

	public void setAvatar(byte[] avatar) throws Exception{
		// avatar.length is read for the log, so a null avatar throws here before reaching
		// updateVCard.
		Log.d(logTag, "更新Avatar，" + avatar.length + "字节");
		try {
			updateVCard(null, null, null, avatar, -1);
			Log.d(logTag, "Avatar更新成功");
		} catch (Exception e) {
			Log.e(logTag, "Avatar更新失败");
			throw e;
		}
	}

	/**
	 * Reports the saved-login flag, not live connectivity; checkNetworkStatus checks the
	 * connection.
	 */
	public boolean isLogined(){
		return loggedIn;
	}

	public XMPPConnection getConnection()
	{
		return connection;
	}
	
	/**
	 * Builds a roster set with item type remove, copying the entry's name, status and groups, and
	 * sends it through sendPacket with its pre-send checks. The resource is stripped first, and an
	 * address not in the roster is ignored without error.
	 */
	protected void removeRosterEntry(String username) throws Exception {
		Roster roster = connection.getRoster();
		RosterEntry entry = roster.getEntry(StringUtils.parseBareAddress(username));
		if(entry != null){
			RosterPacket.Item item = new RosterPacket.Item(entry.getUser(), entry.getName());
			item.setItemType(RosterPacket.ItemType.remove);
			item.setItemStatus(entry.getStatus());
	        for (RosterGroup group : entry.getGroups()) {
	            item.addGroupName(group.getName());
	        }
	        RosterPacket rosterPacket = new RosterPacket();
	        rosterPacket.setType(Type.SET);
	        rosterPacket.addRosterItem(item);
	        try{
	        	sendPacket(rosterPacket);
	        }catch(Exception e){
	        	Log.e(logTag, "移除联系人失败，" + e.getMessage());
	        	throw e;
	        }
		}
	}
	
	/**
	 * Compares against the in-memory password before contacting the server. The new password is
	 * kept and written to preferences only after the server call returns.
	 */
	public void changePassword(String oldPassword, String newPassword) throws Exception{
		AccountManager manager = AccountManager.getInstance(connection);
		if(!this.password.equals(oldPassword)){
			String error = app.getResources().getString(R.string.password_mismatch);
			throw new Exception(error);
		}
		try {
			manager.changePassword(newPassword);
			this.password = newPassword;
	        SharedPreferences.Editor editor = app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
	        editor.putString("account.password", this.password);
	        editor.apply();
		} catch (NoResponseException e) {
			String error = app.getResources().getString(R.string.get_online_users_error);
			throw new Exception(error, e);
		} catch (XMPPErrorException e) {
			String error = app.getResources().getString(R.string.get_online_users_error);
			throw new Exception(error, e);
		} catch (NotConnectedException e) {
			String error = app.getResources().getString(R.string.communication_error);
			throw new Exception(error, e);
		}
	}
	
	/**
	 * After respond succeeds, a reject clears the pending interaction, while an accept keeps it
	 * reachable through getPendingInteraction. If respond throws, the interaction stays pending
	 * and no change is notified.
	 */
	protected synchronized void decideInteraction(boolean accept) throws Exception{
		if(pendingInteraction != null){
			try{
				pendingInteraction.respond(accept);
				
				if(accept == false){
					Log.d(logTag, "decide(reject)消息发送成成功");
					pendingInteraction = null;
				}else{
					Log.d(logTag, "decide(accept)消息发送成功");
				}
				
				contactStore.notifyInteractionChanged();
			}catch(Exception e){
				Log.e(logTag, "decide消息发送失败，" + e.getMessage());
				throw e;
			}
		}else{
			Log.e(logTag, "decide消息发送失败，没有未响应的互动请求");
			throw new Exception("decide消息发送失败，没有未响应的互动请求");
		}
	}
	
	/**
	 * Returns null when not authenticated or when the vCard cannot be loaded. Otherwise the
	 * contact is written to the store as a single-item update with the false flag. The address is
	 * used as given, without stripping a resource.
	 */
	public Contact2 loadContact(String username){
		Contact2 contact = null;
		if(connection.isAuthenticated()){
			contact = new Contact2();
			contact.jid = username;
			VCard vcard = loadVCard(username);
			if(vcard != null){
				contact.avatar = vcard.getAvatar();
				contact.nickName = vcard.getNickName();
				contact.sex = vcard.getField("SEX");
				contact.label = vcard.getField("LABEL");
				contact.devices = vcard.getField("DEVICES");
				String vip = vcard.getField("VIP");
				contact.vip = 0;
				try{
					contact.vip = Integer.parseInt(vip);
				}catch(Exception ne){}
			}else{
				return null;
			}
			contact.rosterType = null;
			Roster roster = connection.getRoster();
			if(roster != null){
				RosterEntry entry = roster.getEntry(username);
				if(entry != null){
					contact.rosterType = entry.getType().toString();
				}
			}
			Collection<Contact2> contacts = new LinkedList<Contact2>();
			contacts.add(contact);
			contactStore.updateContacts(this, contacts, false);	
		}
		return contact;
	}
	
	/**
	 * Takes a plain username, encodes it and appends the service name, so 'a b' is sent to
	 * 'a%20b@' plus the service. The message goes Base64-encoded in the status. An unsubscribe is
	 * first sent directly on the connection with errors ignored, and then the subscribe goes
	 * through sendPacket and its checks.
	 */
	protected synchronized void subscribe(String address, String message) throws Exception{
		address = encodeUsername(address);
		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setStatus(Base64.encodeBytes(message.getBytes()));
		presence.setTo(address + "@" + connection.getServiceName());
		
		try{
			Presence unsubscribe = new Presence(Presence.Type.unsubscribe);
			unsubscribe.setTo(address + "@" + connection.getServiceName());
			connection.sendPacket(unsubscribe);
		}catch(Exception e){
			// ignore
		}
		
		try{
			sendPacket(presence);
		}catch(Exception e){
			Log.e(logTag, "subcribe消息发送失败，" + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * 检查网络状态，未认证时重置重连参数并异步重连
	 * @return	是否已连接并且登录
	 * @throws Exception	账号未登录
	 */
	public boolean checkNetworkStatus() throws Exception{
		if(!isLogined()){
			throw new Exception("Not logined");
		}
		boolean result = true;
		if(connection.isAuthenticated()){
			Log.d(logTag, "checkNetworkStatus return true");
			result = true;
		}
		else{
			Log.d(logTag, "checkNetworkStatus return false");
			result = false;
			// Resets the backoff so that any retry scheduled after this attempt starts again at 4
			// seconds.
			reconnectDelay = 4;
			reconnectAttempts = 0;
			connectAsync();			
		}
		return result;
	}

	/**
	 * Closes the connection and stops reconnecting; the login stays saved for the next start.
	 */
	public void disconnect(){
		// The wake task is queued on the worker before the close and runs after anything already
		// queued.
		taskExecutor.execute(new AccountWakeTask(this));
		try {
			connection.disconnect();
		} catch (NotConnectedException e) {}
	}

	/**
	 * Clears the static instance first, so a later getInstance builds a new Account from the
	 * logged-out preferences. The saved address is kept; only the flag and the password are
	 * cleared.
	 */
	public synchronized void logout(){
		
		// Account对象从全局唯一实例中删除
		instance = null;

		AuthenticatedHttp.clearCookies();

        SharedPreferences.Editor editor = app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("account.logined", false);
        editor.putString("account.password", null);
        editor.apply();
        
		taskExecutor.execute(new AccountWakeTask(this));
		// 结束线程
		taskExecutor.shutdown();
				
        // The service is stopped only when a login was active, and loggedIn is cleared here.
        if(isLogined()){
			stopAccountService();
	        loggedIn = false;
        }

        WebRTCManager.getInstance(app).hangUp();
        
        // A pending interaction is ended locally with the reason "user logout" before the
        // connection is closed.
        if(pendingInteraction != null){
        	// 本地中止互动
        	pendingInteraction.terminate("user logout");
        	pendingInteraction = null;
        }
        
        if(connection != null){
            try {
				connection.disconnect();
			} catch (NotConnectedException e) {}
        }
    }
	
	public void updateNickname(String nickname) throws Exception{
		Log.d(logTag, "更新昵称，" + nickname);
		try {
			updateVCard(nickname, null, null, null, -1);
			Log.d(logTag, "昵称更新成功");
		} catch (Exception e) {
			Log.e(logTag, "昵称更新失败");
			throw e;
		}
	}

	/**
	 * Null until a login opens the per-user database.
	 */
	protected SQLiteDatabase getDatabase(){
		return mDatabase;
	}

	/**
	 * The signature travels in the xPhone slot, which updateVCard stores as the profile label, so
	 * getLabel returns it.
	 */
	public void updateSignature(String signature) throws Exception{
		Log.d(logTag, "更新个性签名，" + signature);
		try {
			updateVCard(null, null, signature, null, -1);
			Log.d(logTag, "个性签名更新成功");
		} catch (Exception e) {
			Log.e(logTag, "个性签名更新失败");
			throw e;
		}
	}
	
	/**
	 * Equality is decided by username alone.
	 */
	@Override
	public boolean equals(Object o){
		if(o instanceof Account && ((Account)o).getUsername().equals(getUsername())){
			return true;
		}
		else{
			return false;
		}
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}
	
	public String getBareAddress(){
		return bareAddress;
	}

	/**
	 * Refused while an interaction is pending. The target becomes the bare address plus the fixed
	 * login resource, so 'x@host/other' is addressed at 'x@host/' followed by that resource.
	 * pendingInteraction is set only after Interaction.create returns.
	 */
	protected synchronized void initiate(String useraddress) throws Exception{
		if(pendingInteraction != null){
			Log.e(logTag, "initiate消息发送失败，存在未完成的互动连接");
			throw new Exception("initiate消息发送失败，存在未完成的互动连接");
		}
		try{
			String fullAddress = StringUtils.parseBareAddress(useraddress) + "/" + ILove.UGLY_RESOURCE;
			Interaction newInteraction = Interaction.create(app, this.connection, this, fullAddress);
			Log.d(logTag, "initiate消息发送完成，建立连接实例");
			pendingInteraction = newInteraction;
			contactStore.notifyInteractionChanged();
			contactStore.findOrCreateThread(this, useraddress);
		}catch(Exception e){
			Log.e(logTag, "initiate消息发送失败，" + e.getMessage());
			throw e;
		}
	}
	
	public String getNickname(){
		return vcardStore.getNickName();
	}
	/**
	 * With nothing pending, it only logs; otherwise it terminates the interaction, clears it and
	 * notifies the store.
	 */
	protected synchronized void terminate(String reason){
		if(pendingInteraction == null){
			Log.e(logTag, "terminate消息发送失败，没有互动连接");
		}else{
			pendingInteraction.terminate(reason);
			pendingInteraction = null;
			Log.d(logTag, "terminate消息发送完成");
			contactStore.notifyInteractionChanged();
		}
	}

	public String getSex() {
		return vcardStore.getSex();
	}

	public String getLabel() {
		return vcardStore.getLabel();
	}

	/**
	 * Only a stored vip value of exactly 1 counts; 0 and any other value give false.
	 */
	public boolean isVip(){
		return vcardStore.getVip() == 1;
	}

	/**
	 * Parses the devices field as a JSON array of strings. It returns null when the field is
	 * absent or not valid JSON, and an empty list for '[]'.
	 */
	public Collection<String> getDevices(){
        String deviceListStr = vcardStore.getDevices();
        ArrayList<String> devices = null;
        if(deviceListStr != null){
            try {
                ArrayList<String> parsed = new ArrayList<String>();
                JSONArray array = new JSONArray(deviceListStr);
                for(int i=0; i<array.length(); i++){
                    String device = array.getString(i);
                    parsed.add(device);
                }
                devices = parsed;
            }catch(Exception e){}
        }
		return devices;
	}

	public byte[] getAvatar(){
		return vcardStore.getAvatar();
	}

	public Interaction getPendingInteraction(){
		return pendingInteraction;
	}

	/**
	 * On each alarm it sends one ping without waiting for a reply, and only while authenticated.
	 * getInstance may rebuild and restore the account if the process has restarted.
	 */
	public static class KeepAliveAlarmReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Log.d(Account.logTag, "KeepAliveAlarmReceiver onReceive");
	        
			Account driver = Account.getInstance((Application)(context.getApplicationContext()));

			if(driver.connection.isAuthenticated()){
				Ping ping = new Ping(driver.connection.getServiceName());
				try {
					driver.connection.sendPacket(ping);
				} catch (NotConnectedException e) {}
			}
			
	        else{
	            Log.e(Account.logTag, "Account " + driver.getUsername() + " is not authenticated."); 
	        }
	    }
	}

	/**
	 * Target of the alarm that scheduleReconnection sets. It only queues a connect attempt on the
	 * worker, so the broadcast returns at once.
	 */
	public static class ReconnectionAlarmReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Log.d(Account.logTag, "ReconnectionAlarmReceiver onReceive");
			Account driver = Account.getInstance((Application)(context.getApplicationContext()));
	        driver.connectAsync();
	    }
	}
}
