package com.obvetix.ilove.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The per-user database, on a real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void newThreadDefaultsToOneUnreadAndContactToUnknownSex() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(),
                "fresh%40chat.example").getWritableDatabase();
        ContentValues thread = new ContentValues();
        thread.put("t_peer_jid", "peer@chat.example");
        db.insert("threads", null, thread);
        ContentValues contact = new ContentValues();
        contact.put("c_user", "peer@chat.example");
        db.insert("contacts", null, contact);

        Cursor c = db.rawQuery("SELECT t_unread_count, c_sex FROM threads, contacts", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        assertEquals("U", c.getString(1));
        c.close();
        db.close();
    }

    @Test
    public void upgradeFromVersion2AddsColumnsAndSilentTasks() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old"), null);
        old.execSQL("create table contacts (_id INTEGER PRIMARY KEY, c_user TEXT UNIQUE, c_name TEXT, c_sex TEXT DEFAULT U, c_label TEXT, c_type TEXT, c_sortletter TEXT);");
        old.execSQL("create table subscriptions (_id INTEGER PRIMARY KEY, s_peer_jid TEXT, s_name TEXT, s_sex TEXT, s_unread INTEGER, s_status TEXT);");
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(app, "old").getWritableDatabase();
        assertEquals(5, db.getVersion());
        ContentValues contact = new ContentValues();
        contact.put("c_user", "peer@chat.example");
        contact.put("c_vip", 1);
        contact.put("c_devices", "[\"d1\"]");
        contact.put("c_comment", "note");
        assertEquals(1, db.insert("contacts", null, contact));
        ContentValues subscription = new ContentValues();
        subscription.put("s_extras", "hello");
        assertEquals(1, db.insert("subscriptions", null, subscription));
        ContentValues task = new ContentValues();
        task.put("st_data", "{}");
        task.put("st_times", 0);
        assertEquals(1, db.insert("silent_tasks", null, task));
        db.close();
    }
}
