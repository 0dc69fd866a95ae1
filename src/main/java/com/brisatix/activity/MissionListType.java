/*
 * Gson type token for ArrayList<Mission>, so fromJson knows the element type that erasure would
 * otherwise lose.
 */
package com.brisatix.activity;

import com.brisatix.forum.model.Mission;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MissionListType extends TypeToken<ArrayList<Mission>> {
    final DailyMissionResponseListener owner;

    MissionListType(DailyMissionResponseListener that) {
        owner = that;
    }
}
