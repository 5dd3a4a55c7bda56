// Stand-in for Play Core 1.x's in-app updates, which no registry serves, and for the Play Store
// behind them. The store offers an update when the setting -Dplaystore.versionCode=N names a
// version code above the app's own. Starting an update opens the store's page for the request
// code given and keeps the update in progress until completeUpdate; a flexible one then tells
// the registered listeners that the download finished.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private static final String IN_PROGRESS = "UPDATE_IN_PROGRESS";

    private final Context context;
    private final SharedPreferences store;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager(Context context) {
        this.context = context;
        store = context.getSharedPreferences("PLAY_STORE_STAND_IN", 0);
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
        if (store.getBoolean(IN_PROGRESS, false))
            availability = UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
        else if (Integer.getInteger("playstore.versionCode", 0) > ownVersionCode())
            availability = UpdateAvailability.UPDATE_AVAILABLE;
        return new Task<>(new AppUpdateInfo(availability));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(updateType))
            return false;

        // Play Core shows its own update screen, not a store page, and keeps no such flag in the
        // app's preferences.
        store.edit().putBoolean(IN_PROGRESS, true).commit();
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())), requestCode);
        if (updateType == AppUpdateType.FLEXIBLE) {
            // Only DOWNLOADED is posted, never the PENDING or DOWNLOADING states that Play Core
            // reports first.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (InstallStateUpdatedListener listener : new ArrayList<>(listeners))
                    listener.onStateUpdate(new InstallState(InstallStatus.DOWNLOADED));
            });
        }
        return true;
    }

    /** Installs the downloaded update: none is in progress after it. */
    public void completeUpdate() {
        // Only clears the flag; Play Core's completeUpdate returns a Task and restarts the app to
        // install.
        store.edit().remove(IN_PROGRESS).commit();
    }

    private int ownVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
