/*
 * Application class that, in every process, installs a crash handler and picks the chat and API
 * server addresses, which it keeps in static fields. Only the process named after the package plus
 * ":MainProcess" goes further. That process starts the supervisor and MainService, initialises the
 * XMPP and cache helpers, and registers custom stanza providers; through myCreate it also routes
 * network changes to the current activity, registers a screen-off receiver and sets up the forum
 * code. The object also serves as shared storage: private directories, Serializable objects cached
 * in app files, a catalog of OAD images read from assets, and a set of devices waiting for
 * updates.
 */
package com.obvetix.ilove;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brisatix.forum.BaseActivity2;
import com.brisatix.forum.CrashHandler;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.NetworkListener;
import com.brisatix.forum.common.NetworkReceiver;
import com.brisatix.forum.common.NetworkType;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.BrisaTix;
import com.obvetix.ilove.background.MainService;
import com.obvetix.ilove.background.NotificationHelper;
import com.obvetix.ilove.common.OadBroadcastReceiver;
import com.obvetix.ilove.common.ByteUtils;
import com.obvetix.ilove.cache.AuthenticatedHttp;
import com.obvetix.ilove.cache.DiskCacheUtil;
import com.obvetix.ilove.model.MessageAttachment;
import com.obvetix.ilove.model.OnlineUserPacket;
import com.obvetix.ilove.supervisor.Supervisor;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQProvider;

import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.provider.ProviderManager;

public class ILove extends Application {
	public static String UGLY_RESOURCE;
	public static String XMPP_SERVICE_NAME;
	public static String HTTP_API_HOST;
	public static String HTTPS_API_HOST;
	public static String XMPP_HOST;
	public static int XMPP_PORT;
	public static String TURN_SERVER;
	// true when the LOCAL_SERVER_HOST meta-data points the servers at this machine
	public static boolean LOCAL_SERVER;

	public static final String TAG = ILove.class.getSimpleName() + ".";

	private boolean networkAvailable = false;
	private BaseActivity2 currentActivity;
	private NetworkListener networkChangeObserver;
	private String processName;
    /**
     * Maps a device id to the development value given to addUpdateDevice. The map is created on
     * the first add and stays null until then.
     */
    private Map<String, Character> mUpdateDevices;
    /**
     * Header data for each file under assets/img, keyed by file name and filled once by
     * getOadImages.
     */
    private Map<String, OadBroadcastReceiver.ImgHdr> mOadImages;


    public static final String PREF = "pref";
	public static String WX_APPID = "YOUR_WX_APP_ID";

	/**
	 * Finds this process's name by matching its pid in the running-process list. It returns null
	 * if no entry matches, and onCreate treats that as a process other than the main one.
	 */
	private String currentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	private void doOnCreate() {
		networkChangeObserver = new ConnectionForwarder(this);
		NetworkReceiver.addListener(networkChangeObserver);
	}

	public static File getAvatarDir(Context context) {
		return context.getDir("avatar", Context.MODE_PRIVATE);
	}

	public static File getMessageAttachmentDir(Context context) {
		return context.getDir("message_attachment", Context.MODE_PRIVATE);
	}
    public static File getPublicAlbumPhotoCacheDir(Context context) {
        File cacheDir = context.getCacheDir();
       return new File(cacheDir, "public_album_photo_cache");
    }

    /**
     * Builds <private dir for decoded owner>/attachment/<decoded peer>, creating each level that
     * does not exist yet; getDir itself creates the owner's directory.
     */
    public static File getMessageAttachmentPeerDir(Context context, String owner, String peer) {
        File fileDir = context.getDir(Account.decodeUsername(owner), Context.MODE_PRIVATE);
		File file = new File(fileDir, "attachment");
        if (!file.exists()) file.mkdir();
		file = new File(file, Account.decodeUsername(peer));
		if (!file.exists()) file.mkdir();
        return file;
    }

	private void initServerAddress() {
		boolean offlineServerOnDebug = false;
		boolean debuggable = false;
		Bundle metaData = null;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(),
					PackageManager.GET_META_DATA);
			// A manifest without meta-data gives null here.
			metaData = ai.metaData;
			if (metaData != null) {
				offlineServerOnDebug = metaData
						.getBoolean("OFFLINE_SERVER_ON_DEBUG");
			}
			debuggable = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Bundle.getBoolean returns false for a missing key, so the offline set is used only on a
		// debuggable build whose manifest sets OFFLINE_SERVER_ON_DEBUG to true. A failed lookup
		// leaves both flags false, which selects the online set.
		if (debuggable && offlineServerOnDebug) {
			/* offline */
			UGLY_RESOURCE = "ILoveClient";
			XMPP_SERVICE_NAME = "chat.example";
			XMPP_HOST = "203.0.113.136";
			XMPP_PORT = 5222;
			TURN_SERVER = "turnserver.chat.example";
			HTTP_API_HOST = "http://203.0.113.127/";
			HTTPS_API_HOST = "http://203.0.113.127/";
		} else {
			/* online */
			UGLY_RESOURCE = "ILoveClient";
			XMPP_SERVICE_NAME = "chat.example";
			XMPP_HOST = "chat.example";
			XMPP_PORT = 8080;
			TURN_SERVER = "turnserver.chat.example";
			HTTP_API_HOST = "http://api.chat.example/";
			HTTPS_API_HOST = "https://api.chat.example/";
		}
		// The LOCAL_SERVER_HOST meta-data points the servers at that host (this machine); the
		// service name stays, as it only names the JIDs' domain.
		if (metaData != null && metaData.getString("LOCAL_SERVER_HOST") != null) {
			String host = metaData.getString("LOCAL_SERVER_HOST");
			XMPP_HOST = host;
			// Missing port keys fall back: XMPP keeps the port chosen above, HTTP uses 80, and
			// HTTPS then shares the plain HTTP address.
			XMPP_PORT = metaData.getInt("LOCAL_XMPP_PORT", XMPP_PORT);
			TURN_SERVER = host;
			HTTP_API_HOST = "http://" + host + ":" + metaData.getInt("LOCAL_HTTP_PORT", 80) + "/";
			HTTPS_API_HOST = HTTP_API_HOST;
			LOCAL_SERVER = true;
		}
	}

	/**
	 * A fixed address of the code: with LOCAL_SERVER_HOST set, the same path on the HTTP API's host
	 * and port; otherwise as written.
	 */
	public static String serverUrl(String url) {
		return LOCAL_SERVER ? url.replaceFirst("^https?://[^/]+/", HTTP_API_HOST) : url;
	}

	private void initUncaughtExceptionHandler() {
		// Debuggable builds turn off MobclickAgent's own crash capture and pass false to
		// CrashHandler; other builds pass true and leave MobclickAgent's setting as it is.
		if (AppHelper.isDebuggable(this)) {
			MobclickAgent.setCatchUncaughtExceptions(false);
			new CrashHandler(this, false).init();
		} else {
			new CrashHandler(this, true).init();
		}
	}

	/**
	 * In the main process, registerScreenActionReceiver registers this receiver, and onTerminate
	 * unregisters it under the same process check, so the two calls stay paired.
	 */
	private final BroadcastReceiver receiver = new ScreenActionReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		// The crash handler and the server addresses are set up before the process check, so every
		// process of the app gets them.
		processName = currentProcessName(this);
		Log.i(TAG, "onCreate " + processName);
		initUncaughtExceptionHandler();
		initServerAddress();

		// Any other process stops here, including one whose name could not be found.
		if ((getPackageName() + ":MainProcess").equals(processName)) {
			Supervisor.startSupervisor(this, getPackageName(),
					MainService.class.getName(), null);
		} else {
			return;
		}
		MainService.start(this);
		SmackAndroid.init(this);
		Account.getInstance(this);
		DiskCacheUtil.init(this);
		AuthenticatedHttp.init(this);
		// Maps each element name and namespace to the class Smack uses to parse that IQ or
		// extension, so that incoming stanzas of these kinds are built into these objects.
		ProviderManager.addIQProvider("brisatix", "urn:xmpp:brisatix:1",
				BrisaTix.class);
		ProviderManager.addIQProvider("brisatix", "urn:xmpp:brisatix:2",
				OnlineUserPacket.class);
		ProviderManager.addExtensionProvider("message_attachment",
				"com:obvetix:ilove:message_attachment",
				MessageAttachment.class);
		ProviderManager.addIQProvider("jingle", "urn:xmpp:jingle:1",
				new JingleIQProvider());
		myCreate();
	}

	/**
	 * Keeps the latest activity as the target for onConnect and onDisConnect; an earlier activity
	 * is replaced.
	 */
	public void onActivityCreated(BaseActivity2 activity) {
		if (this.currentActivity != null) {
		}
		this.currentActivity = activity;
	}

	/**
	 * Forwards the event only when an activity has been registered; otherwise only the flag
	 * changes.
	 */
	protected void onConnect(NetworkType type) {
		networkAvailable = true;
		if (currentActivity != null)
			currentActivity.onEventReceived(type);
	}

	public void onDisConnect() {
		networkAvailable = false;
		if (currentActivity != null)
			currentActivity.onEmpty();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i(TAG, "onTerminate " + processName);
		if ((getPackageName() + ":MainProcess").equals(processName))
			unregisterReceiver(receiver);
	}

	/**
	 * Registers the network listener and the screen-off receiver before the forum setup.
	 * ForumManager.getInstance is called a second time to run fetchSection.
	 */
	private void myCreate() {
		doOnCreate();
		registerScreenActionReceiver();
		com.brisatix.forum.cache.RequestManager.init(this);
		ForumManager.getInstance(this);
		com.brisatix.security.LockManager.setContext(this);
		NotificationHelper.getInstance(this);
		ForumManager.getInstance(this).fetchSection();
	}

	private void registerScreenActionReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	/**
	 * A cache counts as present when a file of that name exists in the app's private files
	 * directory.
	 */
	private boolean isExistsDataCache(String cacheName) {
		boolean exist = false;
		File data = getFileStreamPath(cacheName);
		if (data.exists())
			exist = true;
		return exist;
	}

	public boolean isReadDataCache(String cacheName) {
		return isExistsDataCache(cacheName);
	}

	/**
	 * Writes the object with Java serialization into a private app file of the given name,
	 * replacing any earlier content. Returns true only if both writing and flushing succeeded;
	 * errors are printed and give false.
	 */
	public boolean saveObject(Serializable ser, String file) {
		boolean saved = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return saved;
	}

	/**
	 * Returns null when the file is absent or cannot be read or deserialized; otherwise it returns
	 * the stored object, which callers cast back to the type they saved.
	 */
	public Serializable readObject(String file) {
		if (!isExistsDataCache(file))
			return null;
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			// a cache written by an incompatible class version is discarded
			if (e instanceof InvalidClassException) {
				File data_cache = getFileStreamPath(file);
				data_cache.delete();
			}
		} finally {
			try {
				if (ois != null)
					ois.close();
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

    /**
     * The catalog is built on the first call and reused afterwards, even if that first scan failed
     * and left it empty. Each file under assets/img contributes its first 12 bytes: a version from
     * bytes 4 and 5, a length from bytes 6 and 7, and a uid from bytes 8 to 11.
     */
    public Map<String, OadBroadcastReceiver.ImgHdr> getOadImages(Context context) {
        if (mOadImages == null) {
            mOadImages = new HashMap<String, OadBroadcastReceiver.ImgHdr>();
            try {
                String[] filePaths = context.getAssets().list("img");
                byte[] buffer = new byte[12];
                InputStream is = null;
                for (String filePath : filePaths) {
                    try {
                        is = context.getAssets().open("img/" + filePath);
                        // A read that yields fewer than 12 bytes skips the file, and an error on
                        // one file skips only that file.
                        if (is.read(buffer, 0, buffer.length) == buffer.length) {
                            OadBroadcastReceiver.ImgHdr hdr = new OadBroadcastReceiver.ImgHdr();
                            hdr.version = ByteUtils.toShort(buffer[5], buffer[4]);
                            hdr.length = ByteUtils.toShort(buffer[7], buffer[6]);
                            // The lowest bit of the version picks the type: version 3 gives 'B'
                            // and version 2 gives 'A'.
                            hdr.imageType = ((hdr.version & 0x01) == 0x01) ? 'B' : 'A';
                            System.arraycopy(buffer, 8, hdr.uid, 0, 4);
                            mOadImages.put(filePath, hdr);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return mOadImages;
    }


    /**
     * Returns the image files whose type differs from development; when a deviceId is given, only
     * names starting with the lower-cased id count. For example, with development 'A' and id
     * "ab12", files of another type whose names begin with "ab12" are chosen. If none match, every
     * file of another type is returned.
     */
    public String[] getOadFiles(String deviceId, Character development) {
        String id = deviceId != null ? deviceId.toLowerCase(Locale.US) : null;
        Map<String, OadBroadcastReceiver.ImgHdr> imgHds = getOadImages(this);
        List<String> images = new ArrayList<String>();
        for (Map.Entry<String, OadBroadcastReceiver.ImgHdr> entry : imgHds.entrySet()) {
            String filePath = entry.getKey();
            if (entry.getValue().imageType != development) {
                if (TextUtils.isEmpty(id))
                    images.add(filePath);
                else {
                    if (filePath.startsWith(id)) {
                        images.add(filePath);
                    }
                }
            }
        }
        if (images.size() == 0) {
            for (Map.Entry<String, OadBroadcastReceiver.ImgHdr> entry : imgHds.entrySet()) {
                String filePath = entry.getKey();
                if (entry.getValue().imageType != development) {
                    images.add(filePath);
                }
            }
        }
        return images.toArray(new String[0]);
    }

    /**
     * A second add for the same id replaces its development value.
     */
    public void addUpdateDevice(String deviceId, Character development) {
        if (mUpdateDevices == null) {
            mUpdateDevices = new HashMap<String, Character>();
        }
        mUpdateDevices.put(deviceId, development);
    }

    /**
     * Only whether the id is present matters; the stored development value is not checked.
     */
    public boolean isDeviceNeedUpdate(String deviceId) {
        if (mUpdateDevices != null)
            return mUpdateDevices.containsKey(deviceId);
        return false;
    }

    public void removeUpdateDevice(String deviceId) {
        if (mUpdateDevices != null)
            mUpdateDevices.remove(deviceId);
    }
}
