package com.obvetix.ilove.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Shows a message cursor queried newest first ("m_time DESC") in reverse, oldest first, as the
 * chat list draws it. Position 0 is the last row of the wrapped cursor.
 */
public class MessageCursor extends CursorWrapper {

    public MessageCursor(Cursor cursor) {
        super(cursor);
        // before the first row of the reversed view
        super.moveToPosition(cursor.getCount());
    }

    private int reverse(int position) {
        return getCount() - 1 - position;
    }

    @Override
    public int getPosition() {
        return reverse(super.getPosition());
    }

    @Override
    public boolean moveToPosition(int position) {
        return super.moveToPosition(reverse(position));
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(getPosition() + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public boolean moveToNext() {
        return move(1);
    }

    @Override
    public boolean moveToPrevious() {
        return move(-1);
    }

    @Override
    public boolean isFirst() {
        return super.isLast();
    }

    @Override
    public boolean isLast() {
        return super.isFirst();
    }

    @Override
    public boolean isBeforeFirst() {
        return super.isAfterLast();
    }

    @Override
    public boolean isAfterLast() {
        return super.isBeforeFirst();
    }
}
