/*
 * Builds a nine-entry list of display strings in its constructor, repeating the labels "10", "50"
 * and "100+" three times in order.
 */
package com.brisatix.activity;

import java.util.ArrayList;

class AchievementLabelList extends ArrayList<String> {
    final AchievementActivity activity;

    AchievementLabelList(AchievementActivity that) {
        activity = that;
        add("10");
        add("50");
        add("100+");
        add("10");
        add("50");
        add("100+");
        add("10");
        add("50");
        add("100+");
    }
}
