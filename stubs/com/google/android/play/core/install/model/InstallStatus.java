// Stand-in for Play Core 1.x's in-app updates (see appupdate.AppUpdateManager).
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int FAILED = 5;
    public static final int DOWNLOADED = 11;
}
