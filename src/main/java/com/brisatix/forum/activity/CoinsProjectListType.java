/*
 * Captures the generic type ArrayList<CoinsProject> for Gson by subclassing TypeToken, and holds
 * the CheckInActivity that created it.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.CoinsProject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CoinsProjectListType extends TypeToken<ArrayList<CoinsProject>> {
    final CheckInActivity activity;

    CoinsProjectListType(CheckInActivity activity) {
        super();
        this.activity = activity;
    }
}
