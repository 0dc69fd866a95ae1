/*
 * Opens one SQLite database per account at schema version 5. onCreate builds all five tables at
 * the current schema. onUpgrade brings older files forward step by step, and each block applies
 * only the changes introduced after the stored version.
 */
package com.obvetix.ilove.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String account) {
        // The account string is used as the database name. Version 5 must be raised whenever a new
        // onUpgrade step is added.
        super(context, account, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Times default to Unix seconds through strftime('%s','now'), and a new thread starts with
        // one unread message.
        db.execSQL("create table threads (_id INTEGER PRIMARY KEY, t_peer_jid TEXT UNIQUE, t_unread_count INTEGER DEFAULT 1, t_last_content TEXT, t_last_time TIMESTAMP DEFAULT (strftime('%s', 'now')));");
        db.execSQL("create table messages (_id INTEGER PRIMARY KEY, m_from_jid TEXT, m_to_jid TEXT, m_type TEXT, m_detail TEXT, m_extra TEXT, m_thread_id INTEGER, m_status INTEGER, m_unread INTEGER DEFAULT 0, m_time TIMESTAMP DEFAULT (strftime('%s', 'now')));");
        db.execSQL("create table contacts (_id INTEGER PRIMARY KEY, c_user TEXT UNIQUE, c_name TEXT, c_sex TEXT DEFAULT U, c_label TEXT, c_type TEXT, c_comment TEXT, c_vip INTEGER, c_devices TEXT, c_sortletter TEXT);");
        db.execSQL("create table subscriptions (_id INTEGER PRIMARY KEY, s_peer_jid TEXT, s_name TEXT, s_sex TEXT, s_unread INTEGER, s_status TEXT, s_extras TEXT);");
        db.execSQL("create table silent_tasks (_id INTEGER PRIMARY KEY, st_data TEXT, st_times INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int from, int to) {
        // The blocks are not chained with else, so a version 2 database runs all three in order,
        // because 2 < 3, 2 < 4 and 2 < 5.
        if (from < 3) {
            // 联系人备注，标记是否为vip，open fire设备标识
            db.execSQL("ALTER TABLE contacts ADD COLUMN c_comment TEXT");
            db.execSQL("ALTER TABLE contacts ADD COLUMN c_vip INTEGER");
            db.execSQL("ALTER TABLE contacts ADD COLUMN c_devices TEXT");
        }
        if (from < 4) {
            db.execSQL("ALTER TABLE subscriptions ADD COLUMN s_extras TEXT");
        }
        // Databases from versions 3 and 4 lack this table, which onCreate builds for new installs.
        if (from < 5) {
            db.execSQL("create table silent_tasks (_id INTEGER PRIMARY KEY, st_data TEXT, st_times INTEGER);");
        }
    }

}
