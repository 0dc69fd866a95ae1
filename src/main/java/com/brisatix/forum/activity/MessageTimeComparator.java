/*
 * Orders messages by ascending sendtime, which is parsed from a string as a long.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.Message;

import java.util.Comparator;

class MessageTimeComparator implements Comparator<Message> {

    final ChatMessageAdapter adapter;

    MessageTimeComparator(ChatMessageAdapter owner) {
        adapter = owner;
    }

    public int compareSendTime(Message msg1, Message msg2) {
        long time1 = Long.parseLong(msg1.sendtime);
        long time2 = Long.parseLong(msg2.sendtime);
        // Compares directly instead of subtracting, because a long difference cast to int could
        // overflow and flip the sign.
        return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
    }

    @Override
    public int compare(Message msg1, Message msg2) {
        return compareSendTime(msg1, msg2);
    }
}
