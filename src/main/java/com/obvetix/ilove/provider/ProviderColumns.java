/*
 * Shared column base inheriting _ID and _COUNT from BaseColumns.
 */
package com.obvetix.ilove.provider;

import android.provider.BaseColumns;

public interface ProviderColumns extends BaseColumns {

}
