// Stand-in for Play Core 1.x's in-app updates (see AppUpdateManager).
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** Both kinds of update are allowed while the store has one. */
    public boolean isUpdateTypeAllowed(int updateType) {
        // updateType is ignored here; Play Core checks each type on its own.
        return updateAvailability != UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }
}
