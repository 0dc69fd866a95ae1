/*
 * Operations a hosting activity offers its fragments, such as selecting a tab, refreshing and
 * turning swiping on or off.
 */
package com.obvetix.ilove.chat;

import android.content.Intent;

public interface ActivityCallback {

    void setVisible(boolean visible);

    void selectTab(int position);

    void refresh();

    void setSwipeEnabled(boolean enabled);

    Intent createIntent();

}
