/*
 * Checks the rules that the platform jobs rest on: which device id is sent and which source wins,
 * which platform names may share or log in, and how share links choose a locale. It also checks
 * which update path is taken and how the end of each result screen is reported. Logs are cleared
 * between steps, so that each callArgs sees exactly one call.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.velvatro.finalwar.gp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The rules that the jobs rest on. */
public class PlatformRulesTest extends PlatformTestBase {
    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Reads the argument at position arg of the single call of function as JSON and checks the id
     * and its type. It then clears the logs, so the next check of the same function finds a single
     * call again.
     */
    private static void assertIdSent(String function, int arg, String deviceId, String type) throws Exception {
        JSONObject info = new JSONObject(callArgs(function).get(arg));
        assertEquals(deviceId, info.getString("deviceId"));
        assertEquals(type, info.getString("idt"));
        ShadowLog.clear();
    }

    @Test
    public void deviceIdComesFromTheFirstSourceThatHasOne() throws Exception {
        // A cached id is sent first, with type CacheId.
        cache().edit().putString(PlatformHelper.UUID_KEY, "dev-1").commit();
        helper.loginGuest();
        assertIdSent("LoginGuestCallBack", 0, "dev-1", "CacheId");

        cache().edit().putString(PlatformHelper.UUID_KEY, ZERO_ID).commit();
        assertEquals(ANDROID_ID, helper.getDeviceIdCache());
        // Once the advertising id is known, it comes before the Android id for both getters, and
        // the login code sends it with type GAID.
        setGaid("gaid-1");
        assertEquals("gaid-1", helper.getDeviceIdCache());
        assertEquals("gaid-1", helper.getRealDeviceID());
        helper.getLoginCode("googleplay");
        assertIdSent("PFLoginCallBack", 1, "gaid-1", "GAID");

        cache().edit().putString(PlatformHelper.UUID_KEY, "dev-2").commit();
        // Resetting ignores the cached dev-2 and writes the advertising id with type GAID.
        helper.resetDeviceIDCache();
        assertEquals("gaid-1", cache().getString(PlatformHelper.UUID_KEY, ""));
        assertEquals("GAID", cache().getString(PlatformHelper.UUID_TYPE_KEY, ""));
    }

    @Test
    public void boundUserKeepsItsIdForTheLoginCodeButNotForGuestLogin() throws Exception {
        // Sets up a bound Google account: cached id g-42, type BindGoogle and guest flag 0.
        cache().edit().putString(PlatformHelper.UUID_KEY, "g-42").putString(PlatformHelper.UUID_TYPE_KEY, "BindGoogle")
                .putString(PlatformHelper.GUEST_MODE_KEY, "0").commit();

        // appwx is not a login platform, and no script call is made.
        helper.getLoginCode("appwx");
        assertEquals(List.of(), scripts());

        helper.getLoginCode("googleplay");
        assertIdSent("PFLoginCallBack", 1, "g-42", "BindGoogle");
        assertEquals("0", cache().getString(PlatformHelper.GUEST_MODE_KEY, ""));
        assertFalse(helper.isGuestUser());

        // Guest login still sends the bound id and its type, but it sets the guest flag, so
        // isGuestUser turns true.
        helper.loginGuest();
        assertIdSent("LoginGuestCallBack", 0, "g-42", "BindGoogle");
        assertTrue(helper.isGuestUser());
    }

    @Test
    public void playGamesInstallIsCheckedOnceAndCached() {
        // The first check finds no Play Games app and caches 0. A launcher activity added later is
        // not seen while that answer is cached. Only after the key is removed does the check find
        // the app and cache 1.
        assertFalse(PlatformHelper.isGamePlayInstalled());
        assertEquals("0", cache().getString(PlatformHelper.INSTALL_STATE_KEY, ""));

        ComponentName games = new ComponentName("com.google.android.play.games", "com.google.android.play.games.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(games);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(games, launcher);
        assertFalse(PlatformHelper.isGamePlayInstalled());

        cache().edit().remove(PlatformHelper.INSTALL_STATE_KEY).commit();
        assertTrue(PlatformHelper.isGamePlayInstalled());
        assertEquals("1", cache().getString(PlatformHelper.INSTALL_STATE_KEY, ""));
        // With Play Games present, guest login is no longer needed.
        assertFalse(helper.needGuestLogin());
    }

    @Test
    public void onlyFacebookSharesAndFacebookTwitterGooglePlayLogIn() {
        // null is included, and the pf value labels any failing case.
        for (String pf : new String[] {"appwx", "appqq", "appfb", "twitter", "apppgs", "googleplay", "facebook", null}) {
            assertEquals(pf, "appfb".equals(pf), helper.CanPFShare(pf));
            assertEquals(pf, Arrays.asList("appfb", "twitter", "googleplay").contains(pf), helper.canLogin(pf));
        }
    }

    @Test
    public void shareLinkNamesTheLocaleOfTheDeviceLanguage() {
        Locale original = Locale.getDefault();
        // Maps each device locale to the expected my_locale. Other countries of a listed language
        // take its set locale (de_AT to de_DE, es_MX to es_ES, pt_PT to pt_BR, ar_EG to ar_SA). zh
        // splits into zh_CN and zh_TW, with zh_HK taking zh_TW. The unlisted nl falls back to
        // en_US.
        String[][] cases = {{"en_GB", "en_US"}, {"de_AT", "de_DE"}, {"fr_CA", "fr_FR"}, {"ja_JP", "ja_JP"},
                {"ru_RU", "ru_RU"}, {"es_MX", "es_ES"}, {"zh_CN", "zh_CN"}, {"zh_TW", "zh_TW"}, {"zh_HK", "zh_TW"},
                {"ko_KR", "ko_KR"}, {"pt_PT", "pt_BR"}, {"tr_TR", "tr_TR"}, {"it_IT", "it_IT"}, {"pl_PL", "pl_PL"},
                {"ar_EG", "ar_SA"}, {"nl_NL", "en_US"}};
        try {
            for (String[] c : cases) {
                String[] parts = c[0].split("_");
                // Locale.setDefault changes the whole JVM, which is why the finally block restores
                // it.
                Locale.setDefault(new Locale(parts[0], parts[1]));
                helper.Share("https://game.example/share?sharetype=invite", "Hi", "");
                idle();
                // The other button starts a chooser whose wrapped send intent carries the link,
                // ending in canUrl=other_link.
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_other).performClick();

                Intent chooser = nextStarted();
                String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(c[0] + ": " + link, link.contains("&my_locale=" + c[1] + "&"));
                assertTrue(link, link.endsWith("&canUrl=other_link"));
            }
        } finally {
            Locale.setDefault(original);
        }
    }

    @Test
    public void photoShareLogsInToFacebookFirstAndTheDrawerReportsEachEnd() throws Exception {
        // A share type of fb20 with an image path goes straight to the Facebook login screen, with
        // no drawer.
        helper.Share("https://game.example/share?sharetype=fb20", "Hi", "/sdcard/shot.png");
        ShadowActivity.IntentForResult login = nextForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        helper.Share("https://game.example/share?sharetype=invite", "Hi", "");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_facebook).performClick();
        login = nextForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // By the time the login is cancelled, sharePFCallback has been called twice with 0.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("RGCocosCallbackHelper.sharePFCallback(\"0\");",
                "RGCocosCallbackHelper.sharePFCallback(\"0\");"), scripts());

        ShadowLog.clear();
        helper.Share("https://game.example/share?sharetype=invite", "Hi", "");
        idle();
        // The cancel button on its own reports 0 once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(List.of("0"), callArgs("sharePFCallback"));
    }

    @Test
    public void md5IsPaddedToThirtyTwoHexDigits() {
        // The expected hash begins with 00, so leading zero digits must be kept to reach 32
        // digits.
        assertEquals("00a381744ec0279bf3b8d60cf6ede5e8", PlatformHelper.getMd5("pad54"));
    }

    @Test
    public void traceWithAMetricThatIsNotANumberIsDropped() {
        // The metric "slow" is not a number, and then no trace is logged at all.
        helper.CustomPerformaceTrace("scene_load", "{\"attribute\":{\"scene\":\"main\"},\"metrics\":{\"ms\":\"slow\"}}");

        assertEquals(List.of(), PlatformJobsTest.traces());
    }

    @Test
    public void updateTypeAndStoreDecideTheUpdatePath() {
        // Without a store version, the Immediate request opens the store page. With version code
        // 2, it starts the immediate flow under UPDATE_I_REQUEST_CODE and stores no download
        // state.
        helper.startUpdateService("Immediate");
        assertEquals("market://details?id=com.velvatro.finalwar.gp", nextStarted().getDataString());

        System.setProperty("playstore.versionCode", "2");
        helper.startUpdateService("Immediate");
        assertEquals(PlatformHelper.UPDATE_I_REQUEST_CODE, nextForResult().requestCode);
        assertEquals(-1, cache().getInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1));
    }

    @Test
    public void downloadedUpdateInProgressOffersTheInstallAgain() {
        System.setProperty("playstore.versionCode", "2");
        // The lower-case type immediate starts the flow under UPDATE_REQUEST_CODE, the same code
        // the flexible test sees.
        helper.startUpdateService("immediate");
        assertEquals(PlatformHelper.UPDATE_REQUEST_CODE, nextForResult().requestCode);

        // After a relaunch, handleInAppUpdate starts no new flow and shows the InAppUpdateTip
        // snackbar instead.
        launch();
        helper.handleInAppUpdate();
        idle();
        assertNull(nextForResult());
        assertEquals(activity.getString(R.string.InAppUpdateTip), snackbarText());
    }

    @Test
    public void updateResultsResetTheUpdateTimeOrSayTheDownloadStarted() throws Exception {
        // Result codes are fed in directly here. A cancelled immediate update sends nothing, a
        // cancelled flexible one resets the update time, and an accepted one shows the
        // InAppUpdateStart snackbar.
        helper.onActivityResultPlatform(PlatformHelper.UPDATE_I_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), scripts());

        helper.onActivityResultPlatform(PlatformHelper.UPDATE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), callArgs("ResetInAppUpdateTime"));

        helper.onActivityResultPlatform(PlatformHelper.UPDATE_REQUEST_CODE, Activity.RESULT_OK, null);
        idle();
        assertEquals(activity.getString(R.string.InAppUpdateStart), snackbarText());
    }

    @Test
    public void tweetNotSentIsReportedAsNotShared() throws Exception {
        // A cancelled tweet composer reports 0 to sharePFCallback.
        helper.onActivityResultPlatform(PlatformHelper.TWEET_COMPOSER_REQUEST_CODE, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("0"), callArgs("sharePFCallback"));
    }

    @Test
    public void googleBindingKeepsTheDeviceIdAndSendsTheMail() throws Exception {
        cache().edit().putString(PlatformHelper.UUID_KEY, "dev-1").commit();
        helper.LoginSNS("googleplay");
        ShadowActivity.IntentForResult screen = nextForResult();
        // Binding uses RC_SIGN_IN_SNS, so AppActivity's RC_SIGN_IN branch does not handle it.
        // Unlike LoginPF, binding keeps the cached id dev-1 and only sets the type to BindGoogle,
        // and the mail goes to the scripts as gmail.
        assertEquals(PlatformHelper.RC_SIGN_IN_SNS, screen.requestCode);

        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, PlatformJobsTest.signedIn("g-42"));
        List<String> args = callArgs("PFLoginCallBackNew");
        assertEquals("googleplay", args.get(0));
        assertEquals("ann@example.com", new JSONObject(args.get(1)).getString("gmail"));
        assertEquals("dev-1", cache().getString(PlatformHelper.UUID_KEY, ""));
        assertEquals("BindGoogle", cache().getString(PlatformHelper.UUID_TYPE_KEY, ""));

        ShadowLog.clear();
        helper.LoginSNS("googleplay");
        screen = nextForResult();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // A cancelled binding screen reports bind failed with status 8.
        assertEquals(List.of("googleplay", "", "bind failed 8"), callArgs("PFLoginCallBackNew"));
    }

    @Test
    public void failedGooglePlaySignInIsReportedByTheActivity() throws Exception {
        // appgp also opens the RC_SIGN_IN screen, and its failure is reported by AppActivity under
        // the name googleplay.
        helper.LoginPF("appgp");
        ShadowActivity.IntentForResult screen = nextForResult();
        assertEquals(PlatformHelper.RC_SIGN_IN, screen.requestCode);

        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("googleplay", "", "login failed 8"), callArgs("PFLoginCallBackNew"));
    }

    @Test
    public void snsBindingReportsEachPlatformsEnd() throws Exception {
        // vk sends nothing. apppgs without a Play Games player reports pgs, an empty info and the
        // fixed failure text.
        helper.LoginSNS("vk");
        helper.LoginSNS("apppgs");
        assertEquals(List.of("pgs", "", "login fail : authencation!"), callArgs("PFLoginCallBackNew"));

        ShadowLog.clear();
        // With a player set, the info carries the player id as deviceId with type pgs, the name
        // and a non-empty token, under the name apppgs.
        System.setProperty("playgames.player.id", "g-7");
        System.setProperty("playgames.player.name", "Ann");
        helper.LoginSNS("apppgs");
        List<String> args = callArgs("PFLoginCallBackNew");
        assertEquals("apppgs", args.get(0));
        JSONObject info = new JSONObject(args.get(1));
        assertEquals("g-7", info.getString("deviceId"));
        assertEquals("pgs", info.getString("idt"));
        assertEquals("Ann", info.getString("name"));
        assertFalse(info.getString("token").isEmpty());

        ShadowLog.clear();
        helper.LoginSNS("facebook");
        // A cancelled Facebook login is reported as canceled by the user.
        ShadowActivity.IntentForResult login = nextForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("facebook", "", "bind canceled by user"), callArgs("PFLoginCallBackNew"));
    }

    private String snackbarText() {
        // Reads the snackbar's message view from the activity's window.
        return ((TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }
}
