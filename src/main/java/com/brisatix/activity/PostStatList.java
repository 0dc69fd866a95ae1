/*
 * Fixed list of nine strings: three stat titles, each followed by two empty entries.
 */
package com.brisatix.activity;

import java.util.ArrayList;

class PostStatList extends ArrayList<String> {
    final AchievementActivity activity;
    PostStatList(AchievementActivity a) {
        super();
        activity = a;
        // The empty strings keep the titles at indices 0, 3 and 6.
        add("单贴被赞");
        add("");
        add("");
        add("单贴被收藏");
        add("");
        add("");
        add("单贴被评论");
        add("");
        add("");
    }
}
