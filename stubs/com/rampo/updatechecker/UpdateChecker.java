package com.rampo.updatechecker;

import android.app.Activity;

/**
 * Stand-in for the update-checker library, which no reachable registry serves. The real one asks
 * an app store for a newer version; no store is reachable here, so it finds no update and shows
 * nothing.
 */
public class UpdateChecker {

    public UpdateChecker(Activity activity) {
    }

    public void start() {
    }
}
