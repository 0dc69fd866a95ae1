/*
 * Subclassing TypeToken keeps the ArrayList<PrivateMesssage> generic type at runtime, so Gson can
 * build a typed list from JSON.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.PrivateMesssage;

import java.util.ArrayList;

class PrivateMessageListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<PrivateMesssage>> {
    final MessageListSuccessListener owner;

    PrivateMessageListTypeToken(MessageListSuccessListener listener) {
        owner = listener;
    }
}
