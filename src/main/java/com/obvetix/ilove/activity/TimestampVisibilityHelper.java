/*
 * Decides which message rows show a time header and caches each decision in a map keyed by the
 * row's column 0. The first call walks the whole cursor forward from the first row. Later calls
 * answer from the cache, or extend it forward when the first row is already known, or walk
 * backward from the first known row when older rows appear before it. It moves the caller's cursor
 * while scanning and puts it back through the adapter before returning.
 */
package com.obvetix.ilove.activity;

import android.database.Cursor;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Helper that determines whether a message timestamp should be shown in the message list. */
class TimestampVisibilityHelper {
    final MessageListActivity activity;
    private Map<String, Boolean> timeShownByKey;
    private String firstMessageKey;

    TimestampVisibilityHelper(MessageListActivity activity) {
        this.activity = activity;
        firstMessageKey = null;
        timeShownByKey = new HashMap<String, Boolean>();
    }

    /*
     * A time is shown when more than 180 passed since the neighbouring message,
     * or after 20 messages without a shown time.
     */
    public boolean shouldShowTime(Cursor cursor) {
    	// Key and position are read before any scan moves the cursor.
    	String keystr = cursor.getString(0);
    	int position = cursor.getPosition();
    	if(firstMessageKey == null) {
    		Log.v("TAGD", "初始化");
    		cursor.moveToFirst();
    		firstMessageKey = cursor.getString(0);
    		timeShownByKey.put(cursor.getString(0), true);
    		if (cursor.moveToFirst()) {
        		long timeT = cursor.getLong(5);
        		int i = 0;
    			while (cursor.moveToNext()) {
        			long timeT2 = cursor.getLong(5);
        			i = i + 1;
        			// The counter i counts rows since the last shown time. Example: timestamps 0,
        			// 100 and 400 give true, false and true, because 400 - 100 = 300, which
        			// exceeds 180.
        			if(timeT2 - timeT > 180 || i == 20) {
        				timeShownByKey.put(cursor.getString(0), true);
        				i = 0;
        			} else {
        				timeShownByKey.put(cursor.getString(0), false);
        			}
        			timeT = timeT2;
        		}
    		}
    		
    	} else {
 	
    		if(timeShownByKey.containsKey(keystr)) {
    			return timeShownByKey.get(keystr);
    		} else {
    			cursor.moveToFirst();
    			// A known first row means rows were added after the cached ones; only unknown rows
    			// get a new decision, and a known shown row resets the counter.
    			if(timeShownByKey.containsKey(cursor.getString(0))) {//检查新消息
    				Log.v("TAGD", "新消息到来");
    				long timeT = cursor.getLong(5);
    	    		int i = 0;
    				while (cursor.moveToNext()) {
    					long timeT2 = cursor.getLong(5);
		    			i = i + 1;
		    			if(timeShownByKey.containsKey(cursor.getString(0))) {
		    				if(timeShownByKey.get(cursor.getString(0)) == true) i = 0;
		    			} else {
		    				if(timeT2 - timeT > 180 || i == 20) {
		    					timeShownByKey.put(cursor.getString(0), true);
		    					i = 0;
		    				} else {
		    					timeShownByKey.put(cursor.getString(0), false);
		    				}
		    			}
		    			timeT = timeT2;
	    			}
	    		} else {
    				Log.v("TAGD", "消息："+cursor.getString(4));
    				// Otherwise, scan forward for the first cached row; the unknown rows before it
    				// sit ahead of the cached block.
    				do {
    					if(timeShownByKey.containsKey(cursor.getString(0))) {
    						break;
    					}
    				} while (cursor.moveToNext());
    				Log.v("TAGD", "分页加载");
    				// When no row is known, the recursion below decides every row afresh, as on the
    				// first call.
    				if(cursor.isAfterLast()) {
    					firstMessageKey = null;
    				} else if(timeShownByKey.containsKey(cursor.getString(0))){
    					long timeT = cursor.getLong(5);
    		    		// Walking backward, the counter starts at 20 and counts down, so a time is
    		    		// forced every 20 rows, and the gap is the later time minus the earlier
    		    		// row's time.
    		    		int i = 20;
    	    			while (cursor.moveToPrevious()) {
    		    			long timeT2 = cursor.getLong(5);
    		    			i = i - 1;
    		    			if(timeT - timeT2 > 180 || i == 0) {
    		    				timeShownByKey.put(cursor.getString(0), true);
    		    				i = 20;
    		    			} else {
    		    				timeShownByKey.put(cursor.getString(0), false);
    		    			}
    		    			timeT = timeT2;
    		    		}
    				}
    			}	
    		}			
    	}
    	if(cursor.getPosition() != position) {
    		// getItem moves the adapter's cursor back to the caller's row, so bindView keeps
    		// reading the right columns after this returns.
    		activity.messageAdapter.getItem(position);//重置指针
    	}
    	
    	if(!timeShownByKey.containsKey(keystr)) {
    		Log.v("TAGD", "非正常情况");
    		// The recursive call runs from the restored position, so it reads the same key and
    		// position as this call.
    		return shouldShowTime(cursor);
    	} else {
    		return timeShownByKey.get(keystr);
    	}

    }

}
