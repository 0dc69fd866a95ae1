/*
 * Builds an ordered list of sixteen upgrade icon drawable ids. The order does not follow the
 * numbers in the names: icon 01 comes first, then 11 through 18, then 02 through 08.
 */
package com.brisatix.activity;

import java.util.ArrayList;

class UpgradeIconList extends ArrayList<Integer> {
    final UpgradeSystemActivity activity;

    UpgradeIconList(UpgradeSystemActivity that) {
        activity = that;
        add(R.drawable.upgrade_icon_01);
        add(R.drawable.upgrade_icon_11);
        add(R.drawable.upgrade_icon_12);
        add(R.drawable.upgrade_icon_13);
        add(R.drawable.upgrade_icon_14);
        add(R.drawable.upgrade_icon_15);
        add(R.drawable.upgrade_icon_16);
        add(R.drawable.upgrade_icon_17);
        add(R.drawable.upgrade_icon_18);
        add(R.drawable.upgrade_icon_02);
        add(R.drawable.upgrade_icon_03);
        add(R.drawable.upgrade_icon_04);
        add(R.drawable.upgrade_icon_05);
        add(R.drawable.upgrade_icon_06);
        add(R.drawable.upgrade_icon_07);
        add(R.drawable.upgrade_icon_08);
    }
}
