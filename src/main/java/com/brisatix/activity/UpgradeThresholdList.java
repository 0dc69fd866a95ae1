/*
 * Builds a list of sixteen strictly increasing integers, from 0 up to 50400, in its constructor.
 * Entries keep their insertion order.
 */
package com.brisatix.activity;

import java.util.ArrayList;

class UpgradeThresholdList extends ArrayList<Integer> {
    final UpgradeSystemActivity activity;

    UpgradeThresholdList(UpgradeSystemActivity that) {
        activity = that;
        add(0);
        add(60);
        add(300);
        add(600);
        add(900);
        add(1400);
        add(2100);
        add(4200);
        add(6300);
        add(9400);
        add(12600);
        add(15700);
        add(18900);
        add(27300);
        add(37800);
        add(50400);
    }
}
