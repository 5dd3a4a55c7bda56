// Stand-in for Play Core 1.x's in-app updates (see appupdate.AppUpdateManager).
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
