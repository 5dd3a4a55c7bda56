/*
 * Drives each platform job the way the game's scripts do, through a PlatformHelper method, and
 * checks what comes back: script calls, started screens, cached values or log lines. Answers of
 * started screens are fed back with receiveResult, which reaches AppActivity.onActivityResult and
 * through it the platform layer. The store, the Play Games player and the Facebook state are set
 * up for each test through the package manager, system properties and the SDK's setters.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.cocos.helper.RGAndroidCocosHelper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Profile;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.velvatro.finalwar.gp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** One test for each job of the platform layer, as the game's scripts call it. */
public class PlatformJobsTest extends PlatformTestBase {
    @Test
    public void startTakesThePlayGamesPlayerId() {
        // Set before a second launch, because the player id is taken when the platform layer
        // starts.
        System.setProperty("playgames.player.id", "g-7");
        launch();

        assertEquals("g-7", RGAndroidCocosHelper.PGSID);
        // GameActivity must follow the newest activity, not the one that setup launched.
        assertSame(activity, helper.GameActivity);
    }

    @Test
    public void enteringTheGameSendsTheInstallReferrer() throws Exception {
        // Installs the store package with an exported referrer service and binds calls to it to a
        // stub whose reply carries the referrer utm_source=ad.
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = service.getPackageName();
        serviceInfo.name = service.getClassName();
        serviceInfo.exported = true;
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        store.services = new ServiceInfo[] {serviceInfo};
        shadowOf(activity.getPackageManager()).installPackage(store);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source=ad");
                        return details;
                    }
                });

        // Entering the game asks the service for the referrer and passes the text unchanged to
        // syncGPInstallRefer.
        helper.handleEnterGame();

        assertEquals(List.of("utm_source=ad"), callArgs("syncGPInstallRefer"));
    }

    @Test
    public void flexibleUpdateDownloadsAndInstallsFromTheBar() throws Exception {
        // With the store reporting version code 2, an update is offered.
        System.setProperty("playstore.versionCode", "2");

        assertTrue(helper.startUpdateService("flexible"));

        // The flexible flow starts under UPDATE_REQUEST_CODE and the cache records download state
        // 11. Tapping the snackbar's action then resets the game's update time with a call that
        // has no arguments, and sets the state to -1.
        assertEquals(PlatformHelper.UPDATE_REQUEST_CODE, nextForResult().requestCode);
        assertEquals(11, cache().getInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1));
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertEquals(List.of(), callArgs("ResetInAppUpdateTime"));
        assertEquals(-1, cache().getInt("IN_APP_UPDATE_DOWNLOAD_STATE", 0));
    }

    @Test
    public void reviewThatEndsAtOnceOpensTheStore() {
        // With the store app installed, a rating flow that ends at once sends the player to the
        // store page of this package.
        installPackage("com.android.vending");
        launch();

        helper.openInAppReview();

        assertEquals("market://details?id=com.velvatro.finalwar.gp", nextStarted().getDataString());
    }

    @Test
    public void guestLoginSendsTheDeviceIdAndMarksAGuest() throws Exception {
        // A guest gets the Android id with type AndroidId and an empty error. The same id is
        // written under both id keys, and the guest flag is set to 1.
        helper.loginGuest();

        List<String> args = callArgs("LoginGuestCallBack");
        JSONObject info = new JSONObject(args.get(0));
        assertEquals(ANDROID_ID, info.getString("deviceId"));
        assertEquals("AndroidId", info.getString("idt"));
        assertEquals("", args.get(1));
        assertEquals(ANDROID_ID, cache().getString(PlatformHelper.UUID_KEY, ""));
        assertEquals(ANDROID_ID, cache().getString(PlatformHelper.DEVICE_ID_CACHE, ""));
        assertEquals("1", cache().getString(PlatformHelper.GUEST_MODE_KEY, ""));
    }

    @Test
    public void loginCodeSendsTheDeviceIdForTheServerFlag() throws Exception {
        // The login code goes to PFLoginCallBack with the platform name first and the device id
        // inside the JSON.
        helper.getLoginCode("googleplay");

        List<String> args = callArgs("PFLoginCallBack");
        assertEquals("googleplay", args.get(0));
        assertEquals(ANDROID_ID, new JSONObject(args.get(1)).getString("deviceId"));
        assertEquals(ANDROID_ID, cache().getString(PlatformHelper.DEVICE_ID_CACHE, ""));
    }

    @Test
    public void deviceAndRoleIds() {
        // With these cached entries, the two ids are fixed 32-digit hex values. getDeviceIdCache
        // answers the cached id unchanged. getRealDeviceID ignores the cache and, with no
        // advertising id known, answers the Android id.
        cache().edit().putString(PlatformHelper.UUID_KEY, "dev-1").putString("WB_PLAYER_ROLE_ID", "role-9").commit();

        assertEquals("1a6fd60a34f639eee11bf9e6b9689441", helper.getCurentDeviceId());
        assertEquals("1655d5fa368a4ad16a6a19970a3d0e4b", helper.getCurenRoleId());
        assertEquals("dev-1", helper.getDeviceIdCache());
        assertEquals(ANDROID_ID, helper.getRealDeviceID());

        // Resetting replaces the cached id with the real one and records the real id's type.
        helper.resetDeviceIDCache();
        assertEquals(ANDROID_ID, cache().getString(PlatformHelper.UUID_KEY, ""));
        assertEquals("AndroidId", cache().getString(PlatformHelper.UUID_TYPE_KEY, ""));
        assertEquals(ANDROID_ID, cache().getString(PlatformHelper.DEVICE_ID_CACHE, ""));
    }

    @Test
    public void googlePlayLoginSignsInOnTheSignInScreen() throws Exception {
        helper.LoginPF("googleplay");

        // The sign-in answer goes back through AppActivity, whose RC_SIGN_IN branch passes the
        // account to LoginSuccess. The scripts then get the Google id, the id token and the name,
        // and the Google id replaces the cached device id with type BindGoogle.
        ShadowActivity.IntentForResult screen = nextForResult();
        assertEquals(PlatformHelper.RC_SIGN_IN, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, signedIn("g-42"));

        List<String> args = callArgs("PFLoginCallBackNew");
        assertEquals("googleplay", args.get(0));
        JSONObject info = new JSONObject(args.get(1));
        assertEquals("g-42", info.getString("pfuid"));
        assertEquals("id-token", info.getString("pftoken"));
        assertEquals("Ann", info.getString("name"));
        assertEquals("g-42", cache().getString(PlatformHelper.UUID_KEY, ""));
        assertEquals("BindGoogle", cache().getString(PlatformHelper.UUID_TYPE_KEY, ""));
    }

    @Test
    public void twitterBindingSendsTheSignedInAccount() throws Exception {
        // The sign-in page answers with the token, secret, numeric user id and screen name as
        // extras. The user id reaches the scripts as the string 77, and the cached id type becomes
        // BindAccount.
        helper.LoginSNS("twitter");

        ShadowActivity.IntentForResult page = nextForResult();
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token")
                .putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret")
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, 77L)
                .putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, "ann"));

        List<String> args = callArgs("PFLoginCallBackNew");
        assertEquals("twitter", args.get(0));
        JSONObject info = new JSONObject(args.get(1));
        assertEquals("77", info.getString("id"));
        assertEquals("tw-token", info.getString("token"));
        assertEquals("tw-secret", info.getString("secret"));
        assertEquals("ann", info.getString("name"));
        assertEquals("BindAccount", cache().getString(PlatformHelper.UUID_TYPE_KEY, ""));
    }

    @Test
    public void shareDrawerTweetsTheLink() throws Exception {
        // With a share type in the link, Share shows the platform drawer once the main looper
        // runs.
        helper.Share("fb", "https://game.example/share?sharetype=invite", "Hi", "");
        idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_twitter).performClick();
        ShadowActivity.IntentForResult composer = nextForResult();
        // The tweet is the text prefixed with Game-, then an opengraph link whose id is the share
        // type and whose locale is the device's (en_US here), ending in canUrl=tw_onelink.
        assertEquals(PlatformHelper.TWEET_COMPOSER_REQUEST_CODE, composer.requestCode);
        String tweet = composer.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(tweet, tweet.startsWith("Game-Hi https://platform-api.example/opengraph_n.php?id=invite&my_locale=en_US&url="));
        assertTrue(tweet, tweet.endsWith("&canUrl=tw_onelink"));

        // Two calls reach the scripts: 0 as the drawer is left for the composer, then 1 for the
        // sent tweet.
        shadowOf(activity).receiveResult(composer.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("RGCocosCallbackHelper.sharePFCallback(\"0\");",
                "RGCocosCallbackHelper.sharePFCallback(\"1\");"), scripts());

        // A link with no share type opens the drawer too.
        helper.Share("fb", "https://game.example/share", "Hi", "");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gameRequestCancelledIsReported() throws Exception {
        helper.doFBAppRequest();

        // doFBAppRequest opens the Facebook request dialog for a result, and its cancellation
        // reaches appRequestCallBack as cancel.
        ShadowActivity.IntentForResult dialog = nextForResult();
        // The request dialog answers with the call it was started for.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_CANCELED, new Intent().putExtras(dialog.intent));

        assertEquals(List.of("cancel"), callArgs("appRequestCallBack"));
    }

    @Test
    public void facebookProfileIsCachedAndSyncedAsHeadInfo() throws Exception {
        // A live token and profile are set after setup. After idle, the head info carries the user
        // id as openid and the token as accesstoken.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "000000000000000", "fb-user",
                Collections.emptyList(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600_000), null, null));
        Profile.setCurrentProfile(new Profile("fb-user", "Ann", null, "Lee", "Ann Lee", null));

        idle();
        JSONObject head = new JSONObject(helper.getFBGameHeadInfo());
        assertEquals("fb-user", head.getString("openid"));
        assertEquals("fb-token", head.getString("accesstoken"));
        // Each start registers a tracker, and the tests start the app in one process many times.
        assertEquals(Set.of("RGCocosCallbackHelper.SyncFacebookHeadInfo(" + JSONObject.quote(head.toString()) + ");"),
                new HashSet<>(scripts()));
    }

    @Test
    public void platformQueries() {
        // These are the answers on the bare test device: no store app, no Play Games app, no guest
        // flag, server flag googleplay and real-name status 1.
        assertTrue(helper.CanPFShare("appfb"));
        assertTrue(helper.canLogin("twitter"));
        assertEquals("googleplay", helper.getServerFlag());
        assertEquals(1, helper.getRealNameStatus());
        assertFalse(helper.isGPStroreInstalled());
        assertFalse(PlatformHelper.isGamePlayInstalled());
        assertTrue(helper.needGuestLogin());
        assertFalse(helper.isGuestUser());
    }

    @Test
    public void performanceTraceIsFilledAndStopped() {
        // Attributes and metrics arrive as two JSON objects in one string, and the trace is logged
        // under the FirebasePerformance tag with both maps.
        helper.CustomPerformaceTrace("scene_load", "{\"attribute\":{\"scene\":\"main\"},\"metrics\":{\"ms\":120}}");

        assertEquals(List.of("trace scene_load attributes {scene=main} metrics {ms=120}"), traces());
    }

    static List<String> traces() {
        // PlatformRulesTest also uses this to check that a dropped trace logs nothing.
        return ShadowLog.getLogsForTag("FirebasePerformance").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** What the Google sign-in screen answers for a signed-in account. */
    static Intent signedIn(String id) {
        // The id token, mail and name set here are the values that the Google login and binding
        // tests expect to see sent.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(id, "id-token",
                "ann@example.com", "Ann", null, null, null, Long.MAX_VALUE / 2000, "obfuscated-" + id, new HashSet<>()));
    }
}
