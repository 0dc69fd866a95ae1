/*
 * Builds a fixed nine-entry integer list in its constructor, keeping insertion order, and ties it
 * to the owning AchievementActivity.
 */
package com.brisatix.activity;

import java.util.ArrayList;

class AchievementCountList extends ArrayList<Integer> {
    final AchievementActivity activity;

    AchievementCountList(AchievementActivity that) {
        activity = that;
        add(1);
        add(5);
        add(20);
        add(2);
        add(10);
        add(40);
        add(2);
        add(10);
        add(40);
    }
}
