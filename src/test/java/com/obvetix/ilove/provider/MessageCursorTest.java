package com.obvetix.ilove.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat list reads the newest-first page oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCursorTest {

    @Test
    public void walksTheNewestFirstRowsOldestFirst() {
        MatrixCursor newestFirst = new MatrixCursor(new String[] { "_id" });
        newestFirst.addRow(new Object[] { "30" });
        newestFirst.addRow(new Object[] { "20" });
        newestFirst.addRow(new Object[] { "10" });
        MessageCursor cursor = new MessageCursor(newestFirst);

        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append(cursor.getString(0)).append(' ');
        }
        assertEquals("10 20 30 ", ids.toString());
        assertTrue(cursor.isAfterLast());

        assertTrue(cursor.moveToLast());
        assertEquals("30", cursor.getString(0));
        assertTrue(cursor.isLast());
        assertTrue(cursor.moveToPrevious());
        assertEquals(1, cursor.getPosition());
        assertEquals("20", cursor.getString(0));
        assertTrue(cursor.moveToPosition(0));
        assertTrue(cursor.isFirst());
        assertFalse(cursor.moveToPrevious());
        assertTrue(cursor.isBeforeFirst());
    }
}
