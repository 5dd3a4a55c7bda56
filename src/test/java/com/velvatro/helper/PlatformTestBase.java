/*
 * Gives each Robolectric test a freshly launched AppActivity, the platform singleton and reset
 * state, then reads back what reached the game. Script calls are read from the log lines that the
 * JavaScript bridge writes under its tag. Their arguments are parsed back from the JSON string
 * literals that RGCocosCallbackHelper writes. Static fields and system properties are shared by
 * the tests in one process, so setup and teardown reset the ones the tests change.
 */
package com.velvatro.helper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.cocos.helper.RGAndroidCocosHelper;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.twitter.sdk.android.core.TwitterCore;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Starts the app as Android does and plays the game's scripts' part. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {
    protected static final String ANDROID_ID = "a1b2c3d4e5f60718";

    protected AppActivity activity;
    protected PlatformHelper helper;

    @Before
    public void startApp() {
        // This field is static, so a player id left by an earlier test would still be here.
        RGAndroidCocosHelper.PGSID = "";
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Every id test compares against this fixed Android id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        launch();
        // Facebook and Twitter sessions are dropped after launch, and the logs are cleared only
        // after idle has run the work that launch posted.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        idle();
        ShadowLog.clear();
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }

    @After
    public void clearSettings() throws Exception {
        // A non-null value also keeps GetGaid from starting its background lookup in the next
        // launch.
        setGaid("");
        System.clearProperty("playgames.player.id");
        System.clearProperty("playgames.player.name");
        System.clearProperty("playstore.versionCode");
    }

    /** Launches AppActivity, which starts the platform layer, and forgets what that logged. */
    protected void launch() {
        // setup runs onCreate, so each launch starts the platform layer again on the same
        // PlatformHelper singleton.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        helper = PlatformHelper.getInstance();
        idle();
        ShadowLog.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The script calls that reached the game, in order. */
    protected static List<String> scripts() {
        idle();
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .map(log -> log.msg).collect(Collectors.toList());
    }

    /** The arguments of the one call of the scripts' function. */
    protected static List<String> callArgs(String function) throws JSONException {
        // Requiring exactly one call makes a repeated or missing callback fail here. The text
        // between the first ( and the last ) is wrapped in brackets and read as a JSON array. For
        // example, RGCocosCallbackHelper.sharePFCallback("0"); gives ["0"], and a call without
        // arguments gives an empty list.
        List<String> calls = scripts().stream()
                .filter(script -> script.startsWith("RGCocosCallbackHelper." + function + "("))
                .collect(Collectors.toList());
        org.junit.Assert.assertEquals("calls of " + function + " in " + scripts(), 1, calls.size());
        String call = calls.get(0);
        JSONArray array = new JSONArray("[" + call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) + "]");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            args.add(array.getString(i));
        return args;
    }

    /** The advertising id, as if the lookup had found it. */
    protected static void setGaid(String gaid) throws Exception {
        // gaid is private, so reflection writes it directly.
        Field field = RGAndroidCocosHelper.class.getDeclaredField("gaid");
        field.setAccessible(true);
        field.set(null, gaid);
    }

    protected SharedPreferences cache() {
        // Mode 0 is private mode. The tests read ids, the guest flag and the update state from
        // these preferences.
        return activity.getSharedPreferences("WB_CACHE", 0);
    }

    protected ShadowActivity.IntentForResult nextForResult() {
        idle();
        // Idles first so posted starts are seen; this answers null when no activity was started
        // for a result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    protected Intent nextStarted() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void installPackage(String name) {
        // A bare PackageInfo with only a name is enough for the package manager to report the
        // package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
