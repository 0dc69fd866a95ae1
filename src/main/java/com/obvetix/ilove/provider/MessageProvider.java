/*
 * Exposes per-account chat data for reading through a ContentProvider. Static helpers build
 * content URIs whose second path segment is the account. query matches the URI to a table, opens
 * that account's database through openDatabase, runs the query and registers the cursor for change
 * notifications. Message queries first find the thread id for the peer address in threads and then
 * filter messages by it. openDatabase caches one database and swaps it when a different account
 * arrives.
 */
package com.obvetix.ilove.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.obvetix.ilove.background.Account;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProvider extends ContentProvider {

    private static final Uri BASE_URI = Uri.parse("content://com.obvetix.ilove.provider");
    private static final int TYPE_THREADS = 1;
    private static final int TYPE_MESSAGES = 2;
    private static final int TYPE_CONTACTS = 3;
    private static final int TYPE_SUBSCRIPTIONS = 4;
    private static final int TYPE_SYSTEM_MESSAGES = 5;
    
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    private String currentAccount = null;

    /**
     * A * matches one path segment and # a number, so a messages URI carries account, user, server
     * and limit in segments 1, 3, 4 and 5.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.obvetix.ilove.provider","accounts/*/threads", TYPE_THREADS);
        URI_MATCHER.addURI("com.obvetix.ilove.provider","accounts/*/messages/*/*/#", TYPE_MESSAGES);
        URI_MATCHER.addURI("com.obvetix.ilove.provider","accounts/*/system-messages/*", TYPE_SYSTEM_MESSAGES);
        URI_MATCHER.addURI("com.obvetix.ilove.provider", "accounts/*/contacts", TYPE_CONTACTS);
        URI_MATCHER.addURI("com.obvetix.ilove.provider", "accounts/*/subscriptions", TYPE_SUBSCRIPTIONS);
    }

    public MessageProvider() {
    }

    /**
     * Rejects account names that contain a separator or equal . or .., because the name becomes
     * the database name. Reuses the cached database when the account matches and otherwise opens a
     * new helper and caches it. synchronized keeps the three cached fields consistent across
     * threads.
     */
    private synchronized SQLiteDatabase openDatabase(Uri uri) {
        String account = uri.getPathSegments().get(1);
        if (account.indexOf(File.separatorChar) >= 0 || account.indexOf('/') >= 0
                || account.equals(".") || account.equals("..")) {
            throw new IllegalArgumentException();
        }
        if (account.equals(currentAccount)) {
            return database;
        }
        
        dbHelper = new DatabaseHelper(getContext(), account);
        database = dbHelper.getReadableDatabase();
        currentAccount = account;
        return database;
    }

    public static Uri threadsUri(String account) {
        return Uri.withAppendedPath(BASE_URI, "accounts/" + account + "/threads");
    }
    
    /**
     * A null or empty jid gives a system-messages URI keyed by resource, with no limit segment.
     * Otherwise resource and limit follow the jid; for example account a, jid bob, resource srv
     * and limit 20 give accounts/a/messages/bob/srv/20.
     */
    public static Uri messagesUri(String account, String jid, String resource, int limit) {
        if(jid == null || jid.length() == 0){
            return Uri.withAppendedPath(BASE_URI, "accounts/" + account+"/system-messages/"+resource);
        }
        return Uri.withAppendedPath(BASE_URI, "accounts/" + account + "/messages/" + jid + "/" + resource + "/" + limit);
    }
    
    public static Uri contactsUri(String account) {
        return Uri.withAppendedPath(BASE_URI, "accounts/" + account + "/contacts");
    }
    
    /**
     * Joins the encoded user part from segment 3 with the server from segment 4, giving
     * user@server as stored in t_peer_jid.
     */
    private String parseJid(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String jid = segments.get(3);
        String server = segments.get(4);
        jid = Account.encodeUsername(jid) + "@" + server;
        return jid;
    }
    
    /**
     * A non-numeric limit becomes 0, which query treats as no limit.
     */
    private int parseLimit(Uri uri) {
        String limit = uri.getPathSegments().get(5);
        try {
            return Integer.valueOf(limit);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Uri subscriptionsUri(String account) {
        return Uri.withAppendedPath(BASE_URI, "accounts/" + account + "/subscriptions");
    }
    
    /**
     * Rebuilds the messages URI with limit 0, so queries for the same peer share one notification
     * URI whatever limit they asked for.
     */
    private Uri messageUriForThread(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String account = segments.get(1);
        String jid = segments.get(3);
        String resource = segments.get(4);
        return messagesUri(account, Account.encodeUsername(jid), resource, 0);
    }
    
    /**
     * For system messages, segment 3 is the type, and query uses it as the thread key.
     */
    private String getSystemMessageType(Uri uri) {
        return uri.getPathSegments().get(3);
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
        case TYPE_MESSAGES:
        case TYPE_SYSTEM_MESSAGES: {
            SQLiteDatabase db = openDatabase(uri);
            
            String jid = null;
            int limit = 0;
            // Only peer message URIs carry a server and a limit. System messages look up their
            // thread by type and have no limit.
            if (URI_MATCHER.match(uri) == TYPE_MESSAGES) {
                jid = parseJid(uri);
                limit = parseLimit(uri);
            } else {
                jid = getSystemMessageType(uri);
            }
            
            Cursor c = db.query("threads",
                    new String[] { "_id" },
                    "t_peer_jid = ?",
                    new String[] { jid },
                    null, null, null);
            // Stays -1 when no thread row matches, and the message query then filters on thread
            // -1.
            long threadId = -1;
            if (c.getCount() > 0) {
                c.moveToFirst();
                threadId = c.getLong(0);
            }
            c.close();
            // Puts the thread condition first and wraps any caller selection in parentheses, so
            // its OR terms stay inside the AND.
            selection = "m_thread_id = ?" + (selection == null || selection.length() == 0 ? "" : " AND (" + selection + ")");
            // The thread id fills slot 0 to match the first ? and the caller's arguments move up
            // by one, so {x, y} becomes {id, x, y}.
            if (selectionArgs == null || selectionArgs.length == 0) {
                selectionArgs = new String[] { String.valueOf(threadId) };
            } else {
                String[] strings = new String[selectionArgs.length + 1];
                for (int i = 0; i < selectionArgs.length; i++) {
                    strings[i + 1] = selectionArgs[i];
                }
                selectionArgs = strings;
                selectionArgs[0] = String.valueOf(threadId);
            }
            String limitStr = null;
            if (limit != 0) {
                limitStr = String.valueOf(limit);
            }
            cursor = db.query("messages", projection, selection, selectionArgs, null, null, sortOrder, limitStr);
            // Peer message cursors listen on the limit-free thread URI, while system message
            // cursors listen on the URI as given.
            if (URI_MATCHER.match(uri) == TYPE_MESSAGES) {
                Uri messageUri = messageUriForThread(uri);
                cursor.setNotificationUri(getContext().getContentResolver(), messageUri);
            } else {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            break;
        }
        case TYPE_THREADS: {
            SQLiteDatabase db = openDatabase(uri);
            // The join with contacts is built only when the projection asks for t_fake_peer_name,
            // a column that no table has.
            boolean needContacts = false;
            if (projection != null) {
                for (String s : projection) {
                    if (s.equals("t_fake_peer_name")) {
                        needContacts = true;
                        break;
                    }
                }
            }
            if (!needContacts) {
                cursor = db.query("threads", projection, selection, selectionArgs, null, null, sortOrder);
            } else {
                String tables = String.format("%s LEFT JOIN %s ON (%s.%s = %s.%s)",
                        "threads", "contacts",
                        "threads", "t_peer_jid",
                        "contacts", "c_user");
                // The projection map exposes contact name and sex under t_fake_ names, and
                // qualifies _id with threads because both joined tables have an _id column.
                Map<String, String> columns = new HashMap<String, String>();
                columns.put("t_peer_jid", "t_peer_jid");
                columns.put("t_fake_peer_name", "c_name");
                columns.put("t_fake_peer_sex", "c_sex");
                columns.put("t_last_time", "t_last_time");
                columns.put("t_last_content", "t_last_content");
                columns.put("t_unread_count", "t_unread_count");
                columns.put("_id", "threads._id");
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(tables);
                qb.setProjectionMap(columns);
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            // Ties the cursor to the threads URI, so a change notified there makes the cursor
            // reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        }
        case TYPE_CONTACTS: {
            SQLiteDatabase db = openDatabase(uri);
            cursor = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        }
        case TYPE_SUBSCRIPTIONS: {
            SQLiteDatabase db = openDatabase(uri);
            cursor = db.query("subscriptions", projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            break;
        }
        default:
            // Any URI outside the patterns registered above is rejected.
            throw new IllegalArgumentException();
        }
        return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
