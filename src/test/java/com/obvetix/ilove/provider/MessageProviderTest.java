package com.obvetix.ilove.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens' queries through the provider's URIs, on a real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {

    private ContentResolver resolver;

    @Before
    public void fillAlicesDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        SQLiteDatabase db = new DatabaseHelper(app, "alice").getWritableDatabase();
        db.execSQL("INSERT INTO threads (_id, t_peer_jid) VALUES (1, 'bob@chat.example'), (2, 'carol@chat.example'), (3, 'system')");
        db.execSQL("INSERT INTO contacts (c_user, c_name) VALUES ('bob@chat.example', 'Bob')");
        db.execSQL("INSERT INTO messages (m_thread_id, m_detail, m_unread) VALUES (1, 'b1', 1), (2, 'c1', 1), (1, 'b2', 0), (1, 'b3', 1), (3, 'notice', 1)");
        db.close();
    }

    private static String column(Cursor c) {
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(c.getString(0)).append(' ');
        }
        c.close();
        return out.toString();
    }

    @Test
    public void messagesKeepToThePeersThreadUnderTheCallersSelectionAndLimit() {
        Uri bob = MessageProvider.messagesUri("alice", "bob", "chat.example", 0);
        assertEquals("b1 b2 b3 ", column(resolver.query(bob, new String[] { "m_detail" }, null, null, "_id")));
        // an OR in the caller's selection stays inside the thread
        assertEquals("b1 b3 ", column(resolver.query(bob, new String[] { "m_detail" },
                "m_unread = ? OR m_detail = ?", new String[] { "1", "c1" }, "_id")));
        Uri lastTwo = MessageProvider.messagesUri("alice", "bob", "chat.example", 2);
        assertEquals("b3 b2 ", column(resolver.query(lastTwo, new String[] { "m_detail" }, null, null, "_id DESC")));
        Uri system = MessageProvider.messagesUri("alice", null, "system", 0);
        assertEquals("notice ", column(resolver.query(system, new String[] { "m_detail" }, null, null, null)));
    }

    @Test
    public void threadsGetTheContactsNameOnlyWhenAsked() {
        Uri threads = MessageProvider.threadsUri("alice");
        assertEquals("Bob null null ", column(resolver.query(threads,
                new String[] { "t_fake_peer_name", "_id" }, null, null, "t_peer_jid")));
        assertEquals("bob@chat.example carol@chat.example system ", column(resolver.query(threads,
                new String[] { "t_peer_jid" }, null, null, "t_peer_jid")));
    }

    @Test
    public void anAccountThatLeavesTheDatabaseFolderIsRefused() {
        assertThrows(IllegalArgumentException.class, new QueryRunnable(resolver, MessageProvider.contactsUri("..")));
    }
}

/** Queries a URI, for assertThrows. */
class QueryRunnable implements org.junit.function.ThrowingRunnable {
    final ContentResolver resolver;
    final Uri uri;

    QueryRunnable(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public void run() {
        resolver.query(uri, null, null, null, null);
    }
}
