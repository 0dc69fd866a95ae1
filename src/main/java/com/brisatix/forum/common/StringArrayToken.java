/*
 * Captures the String[] type so Gson can parse JSON string arrays.
 */
package com.brisatix.forum.common;

import com.google.gson.reflect.TypeToken;

final class StringArrayToken extends TypeToken<String[]> {

}
