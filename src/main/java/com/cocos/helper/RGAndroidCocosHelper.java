/*
 * Answers the game's questions about the device: its locale, Android id, advertising id and
 * whether the store is present, beside static id fields that other code fills. The Android id and
 * advertising id reach the system through RGActivityHelper's activity, so they need AppActivity to
 * have started.
 */
package com.cocos.helper;

import android.provider.Settings;
import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velvatro.helper.PlatformHelper;

import java.util.Locale;

/** Device facts and the ids that the platform layer hands to the game. */
public class RGAndroidCocosHelper {
    /** The Play Games player id, or "" when no player is signed in. */
    public static String PGSID = "";
    /** The link the app was opened with, or "". */
    public static String DeepLink = "";

    private static volatile String gaid = null;

    public static boolean playCoreAvailable() {
        return PlatformHelper.getInstance().isGPStroreInstalled();
    }

    /**
     * The advertising id, "" until it is known or when there is none. The first call starts the
     * lookup, which may not run on the main thread.
     */
    public static String GetGaid() {
        // Setting "" before starting the thread means only the first call starts a lookup. That
        // first call itself always returns "", and later calls see the id once the thread writes
        // it.
        if (gaid == null) {
            gaid = "";
            new Thread(() -> {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(RGActivityHelper.getContext());
                    if (info != null && info.getId() != null)
                        gaid = info.getId();
                } catch (Exception e) {
                    // On failure the id stays "", and no later call tries again.
                    Log.w("RGAndroidCocosHelper", "no advertising id: " + e);
                }
            }).start();
        }
        return gaid;
    }

    public static String GetAndroidId() {
        return Settings.Secure.getString(RGActivityHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Language and country, such as "zh_CN". */
    public static String GetDeviceLanguage() {
        return Locale.getDefault().toString();
    }

    public static String GetDeviceCountry() {
        return Locale.getDefault().getCountry();
    }
}
