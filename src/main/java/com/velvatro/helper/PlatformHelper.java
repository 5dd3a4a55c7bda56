/*
 * Bridges the game's script layer to Android platform services: Google and Play Games sign-in,
 * Facebook and Twitter login and sharing, Play in-app updates and reviews, the install referrer,
 * and a device ID kept in a private preferences file. One lazily created instance is used
 * throughout. initPlatformApi must run before the rest, because it opens the preferences store and
 * builds the sign-in options and callback manager that the other methods read. Login and share
 * flows start an activity or dialog and finish either in SDK callbacks or in
 * onActivityResultPlatform, which must be handed the host activity's results. Outcomes go back to
 * the game through static RGCocosCallbackHelper calls, mostly as JSON strings.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.RGActivity.RGActivityHelper;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.Mutable;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.velvatro.finalwar.gp.R;
import com.velvatro.utils.CommonUtil;
import com.safedk.android.utils.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {
    public static final String Tag = "PlatformHelper";
    
    /**
     * Preference key for the device ID reported at login. getLoginCode, loginGuest, LoginSuccess
     * and resetDeviceIDCache write it, and every reader treats a stored all-zero value as no ID.
     */
    public static final String UUID_KEY = "device_id";
    /**
     * Preference key recording where the stored ID came from. The values written are CacheId,
     * GAID, AndroidId and GoogleUserId for device-derived IDs, and BindGoogle or BindAccount once
     * an account is linked. The two Bind values stop getLoginCode from overwriting the stored ID.
     */
    public static final String UUID_TYPE_KEY = "device_id_type";
    /**
     * Preference key holding "1" after a guest or device-ID login and "0" after an account login.
     * isGuestUser tests for exactly "1", so an unset key counts as not guest.
     */
    public static final String GUEST_MODE_KEY = "IS_GUEST_MODE";
    //marks whether Google Play Games is installed
    public static final String INSTALL_STATE_KEY = "IS_GAMEPLAY_INSTALLED";
    /**
     * Preference key for the last device ID reported. Unlike UUID_KEY, getLoginCode writes it even
     * for bound users. Only getLoginCode, loginGuest and resetDeviceIDCache set it.
     */
    public static final String DEVICE_ID_CACHE = "DEVICE_ID_CACHE";

    /**
     * Opened in initPlatformApi, and nearly every method reads or writes it through this static,
     * so those methods need initialization first. Edits use commit, which writes to disk
     * synchronously on the calling thread before returning.
     */
    private static SharedPreferences localCache;

    public static final int DAYS_FOR_FLEXIBLE_UPDATE = 3;
    /**
     * Request code passed with the immediate update flow started in startUpdateService.
     */
    public static final int UPDATE_I_REQUEST_CODE = 1997; //请求码
    /**
     * Request code for the flexible update flow. onActivityResultPlatform matches it to reset the
     * update timer when the player declines, or to show a start notice when the player accepts.
     */
    public static final int UPDATE_REQUEST_CODE = 1998; //请求码

    public static final boolean UseNewPayFlow = true;//android支付开关
    public static final boolean CanUploadHeadPic = true;//上传头像开关 wx qq/头像列表
    public static final boolean NeedRealNameVerify = false;//实名验证 wx +qq

    /**
     * Set on the first getInstance call and reused afterwards; the callback managers and sign-in
     * options live on this one object.
     */
    private static PlatformHelper _instance;

    /**
     * Platform flags compared by CanPFShare, canLogin and getLoginCode. PF_PGS holds the same text
     * as SNS_PGS.
     */
    public static final String PF_WX = "appwx";
    public static final String PF_QQ = "appqq";
    public static final String PF_FB = "appfb";
    public static final String PF_GP = "googleplay";
    public static final String PF_PGS = "apppgs";

    //SNS bind type
    public static int RC_SIGN_IN = 9001;
    public static final String SNS_PGS = "apppgs";
    public static final String SNS_FACEBOOK = "facebook";
    public static final String SNS_GOOGLEPLAY = "googleplay";
    public static final String SNS_GAMECENTER = "gamecenter";
    public static final String SNS_VK = "vk";
    public static final String SNS_GUEST = "guest";

    /**
     * Request code for the Google binding sign-in started by loginGoogle. onActivityResultPlatform
     * turns a result with this code into handleSNSResult. RC_SIGN_IN (9001) is the code the
     * primary-login sign-in screens use.
     */
    public static int RC_SIGN_IN_SNS = 9002;

    public static final String PF_TWITTER = "twitter";

    /**
     * Activity captured in initPlatformApi. It is used for resources in shareTwitter, for the
     * deferred app-link fetch and as the host of the game request dialog.
     */
    public Activity GameActivity = null;
    private String pgsAuthToken = ""; //PGS

    /**
     * Returns the shared instance, creating it on first use. Static callbacks such as
     * handleSNSResult reach instance state through this method, so there is one set of managers
     * and options.
     */
    public static PlatformHelper getInstance() {
        if (_instance == null)
            _instance = new PlatformHelper();

        return _instance;
    }

    //// >> Google Play
    GoogleSignInOptions GameSignInOptions = null;
    /**
     * Both are built in initPlatformApi. GameSignInOptions, which carries the games scope, drives
     * silent sign-in, the games sign-in screen and the sign-outs that retry when no ID token came
     * back. DefaultSignInOptions also asks for email and drives the interactive and binding
     * sign-in screens.
     */
    GoogleSignInOptions DefaultSignInOptions = null;
    /**
     * Replaced on each update check. It is static so the install prompt and its button act on
     * whichever manager made the latest check.
     */
    public static AppUpdateManager appUpdateManager;
    /**
     * Watches flexible download progress. handleInAppUpdate unregisters the previous listener from
     * the previous manager before replacing both.
     */
    public static InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Sets up every SDK this class uses. The order matters: localCache is opened before the
     * profile tracker and later login callbacks can write to it, the sign-in options exist before
     * any login method runs, and requestCbManager exists before doFBAppRequest registers on it.
     * The Play Games check and the Facebook, app-link and review requests all complete
     * asynchronously after this method returns.
     */
    public void initPlatformApi() {
        GameActivity = RGActivityHelper.getCurrentActivity();
        PayHelper.getInstance().setProducts();
        // Every preference key in this class lives in this one private file.
        localCache = RGActivityHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);

        // Both option sets request an ID token for the same server client ID. LoginSuccess and
        // LoginGoogleSuccess need that token, and an account that lacks one is signed out and
        // asked again.
        GameSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestIdToken(RGActivityHelper.getCurrentActivity().getResources().getString(R.string.google_client_id))
                        .requestId()
                        .requestProfile()
                        .build();


        DefaultSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .requestIdToken(RGActivityHelper.getCurrentActivity().getResources().getString(R.string.google_client_id))
                        .requestProfile()
                        .requestEmail()
                        .build();
        // Callback manager for game requests. It is created once here, whereas each login or share
        // replaces fbCallbackManager.
        requestCbManager = CallbackManager.Factory.create();

        // Play Games setup can throw IllegalStateException. Catching it lets the Facebook and
        // Twitter setup below still run.
        try {
            PlayGamesSdk.initialize(RGActivityHelper.getCurrentActivity());
            PlayGames.getGamesSignInClient(RGActivityHelper.getCurrentActivity())
                    .isAuthenticated().addOnCompleteListener(
                            isAuthenticatedTask -> {
                                // A failed task counts as not authenticated, so getResult is only
                                // reached after success.
                                boolean isAuthenticated = isAuthenticatedTask.isSuccessful() &&
                                        isAuthenticatedTask.getResult().isAuthenticated();

                                // When an authenticated player is found, PGSID becomes that
                                // player's ID. It becomes the empty string when the user is not
                                // authenticated or the player is null. A failed player lookup
                                // leaves it unchanged.
                                if (isAuthenticated) {
                                    // Signed in with a Games account, fetch the player id.
                                    PlayGames.getPlayersClient(RGActivityHelper.getCurrentActivity())
                                            .getCurrentPlayer()
                                            .addOnCompleteListener(new OnCompleteListener<Player>() {
                                                @Override
                                                public void onComplete(Task<Player> task) {
                                                    if (task.isSuccessful()) {
                                                        Player player = task.getResult();
                                                        if(player != null) {
                                                            RGAndroidCocosHelper.PGSID = player.getPlayerId();
                                                            Log.d("PGSID", "You Got The PGS Account ID : " + RGAndroidCocosHelper.PGSID);
                                                        }
                                                        else {
                                                            RGAndroidCocosHelper.PGSID = "";
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    RGAndroidCocosHelper.PGSID = "";
                                }
                            });
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }

        FacebookSdk.sdkInitialize(RGActivityHelper.getContext());
        AppEventsLogger.activateApp(RGActivityHelper.getCurrentActivity().getApplication());
        if(FacebookSdk.isInitialized()) {
            // Fires when the Facebook profile changes. With a live, non-expired, non-empty token,
            // it stores openid and accesstoken as JSON in the FACEBOOOK_HEAD_CACHE preference that
            // getFBGameHeadInfo reads, then tells the game to sync. The tracker is only created
            // while the Facebook SDK reports itself initialized.
            ProfileTracker profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    if(null != currentProfile) {
                        PlatformHelper.this.currentProfile = currentProfile;
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if ((accessToken != null) && (!accessToken.isExpired())) {
                            String token = accessToken.getToken();
                            if (token != null && !token.equals("")) {
                                String openid = Profile.getCurrentProfile().getId();
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("openid", openid);
                                    info.put("accesstoken", token);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The JSON is kept in memory and persisted. commit finishes the
                                // write before the game is notified.
                                PlatformHelper.this.curHeadInfo = info.toString();
                                SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
                                editor.putString("FACEBOOOK_HEAD_CACHE", curHeadInfo);
                                editor.commit();

                                RGCocosCallbackHelper.SyncFacebookHeadInfo();
                            }
                        }

                    }
                }
            };

            // Asks for a deferred deep link, which arrives later on a callback. A target URI is
            // taken only while DeepLink is still empty, so a link already set by another path is
            // never overwritten.
            AppLinkData.fetchDeferredAppLinkData(GameActivity,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            // Process app link data
                            Log.d("TopWar", "appLinkData: " + appLinkData);
                            if(appLinkData != null) {
                                 Uri targetUri = appLinkData.getTargetUri();
                                if (targetUri != null) {
                                    if(RGAndroidCocosHelper.DeepLink.equals("")) {
                                        RGAndroidCocosHelper.DeepLink = targetUri.toString();
                                        Log.d("Go", "defered deeplink URi :" + RGAndroidCocosHelper.DeepLink);
                                    }
                                }
                            }
                        }
                    }
            );

            // Profile changes are reported only from this call onward.
            profileTracker.startTracking();

            // The review info is prefetched here so openInAppReview can launch it at once. This
            // block sits inside the Facebook-initialized branch, so reviewInfo stays null whenever
            // that SDK is not initialized.
            if(RGAndroidCocosHelper.playCoreAvailable()) {
                reviewManager = ReviewManagerFactory.create(RGActivityHelper.getContext());
                com.google.android.play.core.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        reviewInfo = task.getResult();
                    }
                });
            }
        }

        // Twitter is configured last, using the API key and secret from string resources, with
        // debug mode and a debug-level logger enabled.
        TwitterConfig twitterConfig = new TwitterConfig.Builder(RGActivityHelper.getContext())
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(RGActivityHelper.getContext().getResources().getString(R.string.twitter_api_key),
                        RGActivityHelper.getContext().getResources().getString(R.string.twitter_api_secret)))//pass the created app Consumer KEY and Secret also called API Key and Secret
                .debug(true)//enable debug mode
                .build();
        //finally initialize twitter with created configs
        Twitter.initialize(twitterConfig);
    }

    /**
     * Runs when the player enters the game; it only reports the install referrer.
     */
    public void handleEnterGame() {
        checkInstallRefererInfo();
    }

    /**
     * Connects to the Play install referrer service and, on an OK response, passes a non-null
     * referrer string to the game. Each call builds a new client, and exceptions thrown while
     * building or connecting are only logged.
     */
    public void checkInstallRefererInfo() {
        //是否有安装来源
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(RGActivityHelper.getContext()).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // The connection is ended after every response code, once a read is done.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established, ReadInstall Referrer API is supported.
                            try {
                                // RemoteException while reading is only printed, and the
                                // connection is still ended below.
                                String installReferrer = referrerClient.getInstallReferrer().getInstallReferrer();
                                if(installReferrer != null)
                                    RGCocosCallbackHelper.syncGPInstallRefer(installReferrer);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                            // Connection close
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            // Connection close
                            break;
                    }
                    // Placed after the switch so the client is released for every response code,
                    // including codes the switch does not list.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Connection close
                }
            });

        } catch (Exception e) {
            Log.e("InstallReferrerHelper", e.toString());
        }
    }

    /**
     * Returns false only below API 21, where nothing starts. Otherwise it returns true as soon as
     * the check is queued, before the result is known. Only the exact, case-sensitive text
     * "Immediate" asks for a blocking update, and when that update is not available or not allowed
     * the store page opens instead. Any other value goes to the flexible flow.
     */
    public boolean startUpdateService(String updateType) {
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        if(updateType.equals("Immediate")) {
            // A new manager is created for this check and stored in the shared static, replacing
            // any earlier one.
            appUpdateManager = AppUpdateManagerFactory.create(RGActivityHelper.getContext());
            com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    int updateAvailability = appUpdateInfo.updateAvailability();
                    boolean immediateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);

                    // 有更新 必须要更新
                    if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && immediateAllowed) {
                        try {
                            // The result comes back to onActivityResult with
                            // UPDATE_I_REQUEST_CODE. A SendIntentException is only printed.
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    RGActivityHelper.getCurrentActivity(),
                                    UPDATE_I_REQUEST_CODE
                            );
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        //打开应用商城
                        PlatformHelper.openStore();
                    }
                }
            });
        }
        else {
            handleInAppUpdate();
        }

        return true;
    }

    /**
     * Starts a flexible update when one is available and allowed. Download progress is kept in
     * preferences, so a later call that finds the update already in progress shows the install
     * prompt directly instead of starting the flow again. Below API 21 it does nothing.
     */
    public void handleInAppUpdate() {
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // A new check replaces the manager and the listener, so the old listener leaves first.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        // Each call makes a fresh manager and listener, after the old listener has been removed
        // above.
        appUpdateManager = AppUpdateManagerFactory.create(RGActivityHelper.getContext());
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // When the download ends, it shows the install prompt and records DOWNLOADED. On FAILED it
        // shows a toast. Other states such as DOWNLOADING or INSTALLING are ignored.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                int installStatus = installState.installStatus();
                if (installStatus == InstallStatus.DOWNLOADED) {
                    //下载完成，提示安装
                    popupSnackBarForCompleteUpdate();
                    // The stored status survives restarts. The
                    // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS branch below reads it, and the
                    // prompt's button resets it to -1.
                    SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
                    editor.putInt("IN_APP_UPDATE_DOWNLOAD_STATE", installStatus);
                    editor.commit();
                }

                if(installStatus == InstallStatus.FAILED) {
                    CommonUtil.showToast(RGActivityHelper.getContext().getResources().getString(R.string.gp_error1));
                }
            }
        };
        // Only a successful info request leads anywhere. A failed request registers nothing and
        // shows nothing.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                int updateAvailability = appUpdateInfo.updateAvailability();
                boolean flexibleAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
                // 有更新 可选择
                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && flexibleAllowed) {
                    try {
                        // Registered before the flow starts so that no state change from the
                        // download is missed.
                        appUpdateManager.registerListener(installStateUpdatedListener);
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE, //可选的
                                RGActivityHelper.getCurrentActivity(),
                                UPDATE_REQUEST_CODE
                       );
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
                else if(updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // -1 means nothing is recorded. Example: a download finished in an earlier
                    // session stored DOWNLOADED, so this call shows the prompt. If the value is -1
                    // or any other status, the flexible flow starts again, but only when flexible
                    // updates are allowed.
                    int state = localCache.getInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1);

                    if(state == InstallStatus.DOWNLOADED) {
                        popupSnackBarForCompleteUpdate();
                    }
                    else if(flexibleAllowed) {
                        try {
                            appUpdateManager.registerListener(installStateUpdatedListener);
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.FLEXIBLE, //可选的
                                    RGActivityHelper.getCurrentActivity(),
                                    UPDATE_REQUEST_CODE
                            );
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Prompts the player to install the downloaded update. The button calls completeUpdate, asks
     * the game to reset its update timer and clears the stored download state. Nothing is shown
     * while no manager exists.
     */
    private void popupSnackBarForCompleteUpdate() {
        if(appUpdateManager != null) {
            Snackbar snackbar = Snackbar.make(RGActivityHelper.getCurrentActivity().findViewById(android.R.id.content).getRootView()
                    , RGActivityHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateTip), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(RGActivityHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateBtn), view -> {
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                    RGCocosCallbackHelper.ResetInAppUpdateTime();

                    SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
                    editor.putInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1);
                    editor.commit();
                }
            });
            // This overrides LENGTH_INDEFINITE: 1000 * 10 = 10000 ms, so the prompt stays for ten
            // seconds.
            snackbar.setDuration(1000* 10);

            // Styling gives gray text, a white background and a Facebook-blue action. The text
            // view is found by the snackbar_text ID taken from a library's generated resources.
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(net.aihelp.R.id.snackbar_text);
            textView.setTextColor(Color.GRAY);
            sbView.setBackgroundColor(ContextCompat.getColor(RGActivityHelper.getCurrentActivity(),R.color.PURE_WHITE));
            snackbar.setActionTextColor(RGActivityHelper.getCurrentActivity().getResources().getColor(com.facebook.login.R.color.com_facebook_blue));

            View snackbarLayout = snackbar.getView();
            // Turning off system-window fitting and dropping the insets listener keeps the bar
            // from being padded by system bar insets. The same steps appear in
            // onActivityResultPlatform.
            snackbarLayout.setFitsSystemWindows(false);
            ViewCompat.setOnApplyWindowInsetsListener(snackbarLayout,null);
            snackbar.show();
        }
    }

    /**
     * Filled asynchronously by the prefetch in initPlatformApi. openInAppReview launches nothing
     * while either this or reviewManager is null.
     */
    ReviewInfo reviewInfo = null;
    ReviewManager reviewManager = null;
    /**
     * With both manager and review info ready, it launches the review flow and measures how long
     * it takes. Example: a flow that completes after 800 ms also opens the store page; one that
     * completes after 6000 ms does not. The same reviewInfo is reused on every call, because
     * nothing here requests a new one.
     */
    public void openInAppReview() {
        //没有可用的Play Core时直接打开游戏商店
        if (!RGAndroidCocosHelper.playCoreAvailable()) { openStore(); return; }

        if (null != reviewManager && reviewInfo != null) {
            final long startTime = System.currentTimeMillis();
            com.google.android.play.core.tasks.Task<Void> flow = reviewManager.launchReviewFlow(RGActivityHelper.getCurrentActivity(), reviewInfo);
            flow.addOnCompleteListener(task -> {
                final long duration = System.currentTimeMillis() - startTime;
                Log.d("IAR", "Revidew Completed duration = " + duration);
                if (duration < 2500) { //少于 2.5s 完成时打开商店
                    openStore();
                }
            });
        }
    }
    //// >>

    /////>>Facebook 头像
    String curHeadInfo = "";
    /**
     * Reads the persisted JSON written by the profile tracker, not curHeadInfo, so it returns the
     * last saved value even in a new session. Before any profile is seen, it returns an empty
     * string.
     */
    public String getFBGameHeadInfo()
    {
        return  localCache.getString("FACEBOOOK_HEAD_CACHE", "");
    }
    /////<< Facebook

    public boolean CanPFShare(String pf)
    {
        // Only PF_FB gives true. Every other flag, listed or not, including null, gives false.
        if(PF_WX.equals(pf))//appwx
            return false;
        if(PF_QQ.equals(pf))//appqq
            return false;
        if(PF_FB.equals(pf))//facebook
            return true;
        if(PF_TWITTER.equals(pf))//twitter
            return false;
        if(PF_PGS.equals(pf))//appPGS
            return false;
        if(PF_GP.equals(pf))//googleplay
            return false;
        return  false;
    }

    /**
     * True for PF_FB, PF_TWITTER and PF_GP. Every other value, including null, falls through and
     * keeps false.
     */
    public boolean canLogin(String pf)
    {
        boolean ret = false;
        if(PF_WX.equals(pf))
            ret = false;
        else if(PF_QQ.equals(pf))
            ret =false;

        else if(PF_FB.equals(pf))
            ret = true;
        else if(PF_TWITTER.equals(pf))
            ret = true;

        else if(PF_PGS.equals(pf))
            ret = false;

        else if(PF_GP.equals(pf))
            ret = true;
        return ret;
    }

    /**
     * Builds the Google Play guest login payload {"deviceId","idt"} and hands it to the game. The
     * ID is taken from the first source that yields one: the stored ID, then the GAID, then the
     * Android ID, then the last signed-in Google account; idt names that source. Any serverFlag
     * other than googleplay does nothing.
     */
    public void getLoginCode(String serverFlag)
    {
        if (serverFlag.equals(PF_GP)){

            // An ID bound to Google or another account is still reported, but it is not
            // overwritten below, so the binding survives a guest login.
            boolean isBindUser = false;
            String deviceID = localCache.getString(UUID_KEY, "");
            String deviceIDType = localCache.getString(UUID_TYPE_KEY, "");

            if(deviceIDType != null && (deviceIDType.equals("BindGoogle") || deviceIDType.equals("BindAccount")))
                isBindUser = true;

            // Example: a stored ID with no type yields idt CacheId. A stored all-zero ID is
            // cleared here, and the GAID step below then replaces it, setting idt to GAID.
            if(deviceID != null && !deviceID.equals("") ) {
                if (deviceID.equals("00000000-0000-0000-0000-000000000000")) //全零ID视为无效
                    deviceID = "";

                if(deviceIDType == null || deviceIDType.equals(""))
                    deviceIDType = "CacheId";
            }
            else {
                deviceID = "";
                deviceIDType = "";
            }

            if(deviceID == null || deviceID.equals("")) {
                deviceID = RGAndroidCocosHelper.GetGaid();
                deviceIDType = "GAID";
            }

            if(deviceID == null || deviceID.equals("")) {
                deviceID = RGAndroidCocosHelper.GetAndroidId();
                deviceIDType = "AndroidId";
            }

            // This is the last resort, reached only when both device IDs came back null or empty.
            // If no account qualifies, deviceId stays empty or null while idt stays AndroidId.
            if(deviceID == null || deviceID.equals("")) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(RGActivityHelper.getCurrentActivity());

                if(account != null && (account.getAccount() == null || !account.getAccount().equals(""))) {
                    deviceID = account.getId();
                    deviceIDType = "GoogleUserId";
                }
            }

            // If JSON building throws, an empty string is still sent to the game.
            String info = "";
            try {
                JSONObject json = new JSONObject();
                json.put("deviceId", deviceID);
                json.put("idt", deviceIDType);
                info = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            RGCocosCallbackHelper.PFLoginCallBack(PF_GP, info, "");
            SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
            // Only a non-bound user has its ID, type and guest flag replaced. DEVICE_ID_CACHE is
            // updated in either case.
            if(!isBindUser) {
                editor.putString(UUID_KEY, deviceID);
                editor.putString(UUID_TYPE_KEY, deviceIDType);
                editor.putString(GUEST_MODE_KEY, "1");
            }

            editor.putString(DEVICE_ID_CACHE, deviceID);
            editor.commit();
        }
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset. The digest is
     * read as a positive BigInteger, whose hex form drops leading zeros, so the result is
     * left-padded to 32 digits. Example: a digest whose first byte is 0x0a gives 31 hex digits,
     * and one '0' is prepended. A missing MD5 provider becomes a RuntimeException.
     */
    public static String getMd5(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());

            BigInteger bigInt = new BigInteger(1, digest.digest());
            String hashtext = bigInt.toString(16);

            while (hashtext.length() < 32)
                hashtext = "0" + hashtext;
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the MD5 hex of the stored device ID, or "" when none or the all-zero ID is stored. It
     * never falls back to the GAID or the Android ID.
     */
    public String getCurentDeviceId()
    {
        String ret = "";
        String deviceID = localCache.getString(UUID_KEY, "");

        if(deviceID != null && !deviceID.equals("")) {
            if (!deviceID.equals("00000000-0000-0000-0000-000000000000")) //全零ID视为无效
                ret = deviceID;
            else
                return ret;

            // If hashing throws, the raw stored ID is returned instead of an empty string.
            try {
                return getMd5(ret);
            }
            catch (Exception e)
            {
                return ret;
            }
        }
        return ret;
    }

    /**
     * Returns the MD5 of the role ID stored under WB_PLAYER_ROLE_ID, or "" when none is stored. If
     * hashing throws, including getMd5's RuntimeException, the raw role ID is returned.
     */
    public String getCurenRoleId()
    {
        String ret = localCache.getString("WB_PLAYER_ROLE_ID", "");
        if(ret != null && !ret.equals("")){

            try {
                ret = getMd5(ret);
            }

            catch (Exception e){}
        }
        else {
            ret = "";
        }

        return ret;
    }

    /**
     * Always reports status 1; no check is made.
     */
    public int getRealNameStatus(){
        return 1;
    }

    /**
     * Guest login uses the same ID order as getLoginCode, minus the Google account step. The
     * result always overwrites the stored ID, type and guest flag, even for a previously bound
     * user. It also posts a user_login event with that ID as uid.
     */
    public void loginGuest() {
        String deviceID = localCache.getString(UUID_KEY, "");
        String deviceIDType = localCache.getString(UUID_TYPE_KEY, "");
        if(deviceID != null && !deviceID.equals("") ) {
            if (deviceID.equals("00000000-0000-0000-0000-000000000000")) //全零ID视为无效
                deviceID = "";

            if (deviceIDType == null || deviceIDType.equals(""))
                deviceIDType = "CacheId";
        }
        else {
           deviceID = "";
           deviceIDType = "";
        }

        if(deviceID == null || deviceID.equals("")) {
            deviceID = RGAndroidCocosHelper.GetGaid();
            deviceIDType = "GAID";
        }

        if(deviceID == null || deviceID.equals("")){
            deviceID = RGAndroidCocosHelper.GetAndroidId();
            deviceIDType = "AndroidId";
        }

        String info = "";
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", deviceID);
            json.put("idt", deviceIDType);
            info = json.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        RGCocosCallbackHelper.LoginGuestCallBack(info, "");
        SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
        editor.putString(UUID_KEY, deviceID);
        editor.putString(UUID_TYPE_KEY, deviceIDType);
        editor.putString(GUEST_MODE_KEY, "1");
        editor.putString(DEVICE_ID_CACHE, deviceID);
        editor.commit();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", deviceID);
        StatisticsHelper.postEvent("user_login",params);
    }

    public boolean isGPStroreInstalled()
    {
        try {
            // Looks the package up by name. NameNotFoundException means it is not installed.
            RGActivityHelper.getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True exactly when the cached check in isGamePlayInstalled says the Play Games app is
     * missing.
     */
    public boolean needGuestLogin(){
        return !isGamePlayInstalled();
    }

    public boolean isGuestUser(){
        // Any value other than "1", including the empty default, means not guest.
        String guestMode = localCache.getString(GUEST_MODE_KEY, "");
        return guestMode.equals("1");
    }

    /**
     * Primary Google login for "googleplay" or "appgp". A cached, non-expired account is reported
     * at once through LoginSuccess; otherwise silent sign-in is tried. Other flags are ignored.
     */
    public void LoginPF(String sFlag)
    {
        if(sFlag.equals(PF_GP) || sFlag.equals("appgp")) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(RGActivityHelper.getCurrentActivity());

            if ((account != null) && (account.getAccount() == null || !account.getAccount().equals("")) && (!account.isExpired()))
            {
                LoginSuccess(account);
                return;
            }
            else
                signInSilently();
        }
    }

    /**
     * Must be given every activity result. The update case runs first. Then every result is also
     * offered to both Facebook callback managers, and the code is checked against the Google
     * binding, Twitter login and tweet composer codes, so one result can reach several handlers.
     */
    public void onActivityResultPlatform(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UPDATE_REQUEST_CODE: {
                // A declined or cancelled flexible update resets the game's update timer. An
                // accepted one shows a long snackbar saying the download has begun.
                if (resultCode != Activity.RESULT_OK) {
                    RGCocosCallbackHelper.ResetInAppUpdateTime();
                }
                else {
                    Snackbar snackbar = Snackbar.make(RGActivityHelper.getCurrentActivity().findViewById(android.R.id.content).getRootView(),
                            RGActivityHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateStart), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(net.aihelp.R.id.snackbar_text);
                    textView.setTextColor(Color.GRAY);
                    sbView.setBackgroundColor(ContextCompat.getColor(RGActivityHelper.getCurrentActivity(),R.color.PURE_WHITE));
                    View snackbarLayout = snackbar.getView();
                    snackbarLayout.setFitsSystemWindows(false);
                    ViewCompat.setOnApplyWindowInsetsListener(snackbarLayout,null);
                    snackbar.show();
                }
                break;
            }
        }

        // fbCallbackManager is whichever manager the latest Facebook login or share registered, so
        // only that flow's callback receives the result.
        if (fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if(requestCbManager != null) {
            requestCbManager.onActivityResult(requestCode, resultCode, data);
        }

        if(requestCode == RC_SIGN_IN_SNS)
        {
            // getSignedInAccountFromIntent wraps both success and failure in a task, so
            // handleSNSResult handles both outcomes.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSNSResult(task);
        }

        // Forwarded only after loginTwitter has created an auth client, and only when the code
        // matches that client's own request code.
        if (twitterAuthClient != null && twitterAuthClient.getRequestCode() == requestCode){
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

        // RESULT_OK reports "1" to the game. Any other result, including cancel, reports "0".
        if(requestCode == TWEET_COMPOSER_REQUEST_CODE ) {
            if (resultCode == Activity.RESULT_OK) {
                RGCocosCallbackHelper.sharePFCallback("1");
            }else {
                RGCocosCallbackHelper.sharePFCallback("0");
            }
        }
    }

    /**
     * Unwraps the Google binding result. getResult(ApiException.class) rethrows a failure as
     * ApiException, so its status code can be sent to the game with the googleplay tag.
     */
    private static void handleSNSResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            PlatformHelper.getInstance().LoginGoogleSuccess(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("handleSignInResult", "signInResult:failed code=" + e.getStatusCode());
            RGCocosCallbackHelper.PFLoginCallBackNew("googleplay", "", "bind failed " + e.getStatusCode());
        }
    }

    /////>>Facebook call back
    CallbackManager fbCallbackManager;
    /**
     * Created once in initPlatformApi and used only by the game request dialog.
     */
    CallbackManager requestCbManager;
    /**
     * Built on the first doFBAppRequest and reused afterwards, so its callback is registered once.
     */
    GameRequestDialog requestDialog;

    //// << Twitter
    public static final int TWEET_COMPOSER_REQUEST_CODE = 6998;
    /**
     * Set only when loginTwitter must authorize. It stays null while a session exists, and
     * onActivityResultPlatform then skips it.
     */
    private TwitterAuthClient twitterAuthClient = null;


    public static final String SNS_TWITTER = "twitter";

    /**
     * Set by the profile tracker whenever a non-null Facebook profile arrives.
     */
    Profile currentProfile = null;
    /**
     * The platform flag is ignored; every call goes to the three-argument Share.
     */
    public void Share(String sFlag,String redirectUrl, String title, String imgUrl)
    {
        Share(redirectUrl, title, imgUrl);
    }

    /**
     * Opens the tweet composer with the text "<app name>-<message>" and the link tagged
     * canUrl=tw_onelink. The tag is joined with &, so actionURL needs to carry a query already. A
     * malformed URL leaves the intent null, and the launch wrapper then starts nothing. The
     * composer's result comes back as TWEET_COMPOSER_REQUEST_CODE.
     */
    public void shareTwitter(Context context, String message, String actionURL) {
        try {
            actionURL += "&canUrl=tw_onelink";
            Intent intent = null;
            try {
                intent = new TweetComposer.Builder(context)
                        .url(new URL(actionURL))
                        .text(GameActivity.getResources().getString(R.string.app_name)+ "-" +message)
                        .createIntent();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            //启动这个Intent
            safedk_AppActivity_startActivityForResult(RGActivityHelper.getCurrentActivity(),
                    intent, TWEET_COMPOSER_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //// << VK
    public void shareVK(Context context, String message, String actionURL) {

    }
    /////>>

    //发送到视频
    public  void shareVideoContent(String videoPath){}

    /**
     * Shares a game link. A locale picked from the device language and the URL-encoded original
     * link are placed into one share-page link, and every drawer button shares that link, each
     * with its own canUrl tag.
     */
    public void Share(String url, String title, String imgUrl) {
        // The share kind is read from the "sharetype" query parameter of the incoming URL. Only
        // "fb20" takes the photo path; every other value, or none, opens the share drawer.
        String sharetype = Uri.parse(url).getQueryParameter("sharetype");
        // Encoded so the whole link, including its own query, fits into a single url parameter.
        String encodeURL =  Uri.encode(url);

        String language = RGAndroidCocosHelper.GetDeviceLanguage();
        String my_locale = "en_US";

        // The first match wins, so zh_CN must be tested before the generic zh. Examples: "zh_CN"
        // gives zh_CN; "zh_TW" or "zh_HK" give zh_TW; "pt_PT" gives pt_BR; an unlisted language
        // such as "nl" keeps en_US.
        if(language.startsWith("en"))
            my_locale = "en_US";
        else if(language.startsWith("de"))
            my_locale = "de_DE";
        else if(language.startsWith("fr"))
            my_locale = "fr_FR";
        else if(language.startsWith("ja"))
            my_locale = "ja_JP";
        else if(language.startsWith("ru"))
            my_locale = "ru_RU";
        else if(language.startsWith("es"))
            my_locale = "es_ES";
        else if(language.startsWith("zh_CN"))
            my_locale = "zh_CN";
        else if(language.startsWith("zh"))
            my_locale = "zh_TW";
        else if(language.startsWith("ko"))
            my_locale = "ko_KR";
        else if(language.startsWith("pt"))
            my_locale = "pt_BR";
        else if(language.startsWith("tr"))
            my_locale = "tr_TR";
        else if(language.startsWith("it"))
            my_locale = "it_IT";
        else if(language.startsWith("pl"))
            my_locale = "pl_PL";
        else if(language.startsWith("ar"))
            my_locale = "ar_SA";

        // The placeholders are, in order, sharetype, locale and the encoded link.
        String realLink = String.format("https://platform-api.example/opengraph_n.php?id=%s&my_locale=%s&url=%s",sharetype, my_locale, encodeURL);

        RGAndroidCocosHelper.GetDeviceCountry();

        // The photo path treats imgUrl as a local file path, not a URL.
        if("fb20".equals(sharetype)){
            //Share Picture FB
            // Google Firebase
            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FB20");

            try {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if ((accessToken != null) && (!accessToken.isExpired())) {
                    sharePhotoPath(imgUrl);
                } else {
                    // A fresh callback manager replaces any earlier one, so
                    // onActivityResultPlatform routes the login result to this callback. Logging
                    // out first forces a new login that asks for public_profile and email.
                    fbCallbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().registerCallback(fbCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // 登录成功
                                Log.e(Tag, "登录成功: " + loginResult.getAccessToken().getUserId());
                                sharePhotoPath(imgUrl);
                            }

                            @Override
                            public void onCancel() {
                                // 用户取消登录
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                // 登录错误
                                Log.e(Tag, "登录错误");
                            }
                        });
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(RGActivityHelper.getCurrentActivity(), Arrays.asList("public_profile", "email"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            // Copied into a final local so the click handlers can capture it.
            String imgLocale = my_locale;
            RGActivityHelper.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built on the UI thread each time, so every share creates its own dialog,
                    // layout and listeners.
                    Dialog shareDrawer = new Dialog(RGActivityHelper.getCurrentActivity(), R.style.BottomDialog);
                    LinearLayout root = (LinearLayout) LayoutInflater.from(RGActivityHelper.getCurrentActivity()).inflate(R.layout.rg_share_drawer, null);

                    // Shared press feedback: the cancel button turns gray while held, and the
                    // other buttons shrink to 80%. Both reset on up, cancel or outside.
                    View.OnTouchListener buttonPressListener = new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    //按下
                                    if (v.getId() == R.id.btn_cancel) {
                                        v.setBackgroundColor(Color.parseColor("#CCCCCC"));
                                    } else {
                                        v.setScaleX(0.8f);
                                        v.setScaleY(0.8f);
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_OUTSIDE:
                                    //松开 取消
                                    if (v.getId() == R.id.btn_cancel) {
                                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                                    } else {
                                        v.setScaleX(1.0f);
                                        v.setScaleY(1.0f);
                                    }
                                    break;
                            }
                            // Returning false leaves the touch unconsumed, so the click listeners
                            // still fire.
                            return false;
                        }
                    };

                    root.findViewById(R.id.btn_facebook).setOnTouchListener(buttonPressListener);
                    root.findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Google Firebase
                            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FB");

                            // Each button adds its own canUrl value so the share source can be
                            // told apart.
                            String fbLink = realLink + "&canUrl=fb_onelink";
                            // Logs in again before every link share. The share dialog's callback
                            // is registered on this same manager, so both the login and the share
                            // results arrive through onActivityResultPlatform.
                            fbCallbackManager = CallbackManager.Factory.create();
                            LoginManager.getInstance().registerCallback(fbCallbackManager,
                                    new FacebookCallback<LoginResult>() {
                                        @Override
                                        public void onSuccess(LoginResult loginResult) {
                                            // 登录成功
                                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                    .setContentUrl(Uri.parse(fbLink))
                                                    .build();

                                            ShareDialog dialog = new ShareDialog(RGActivityHelper.getCurrentActivity());
                                            dialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
                                            // A successful share reports "1". Cancel or error, in
                                            // the share or in the login before it, reports "0".
                                            dialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
                                                @Override
                                                public void onSuccess(Sharer.Result result) {
                                                    // Code if sharing was successful
                                                    RGCocosCallbackHelper.sharePFCallback("1");
                                                }

                                                @Override
                                                public void onCancel() {
                                                    // Code if sharing was cancelled
                                                    RGCocosCallbackHelper.sharePFCallback("0");
                                                }

                                                @Override
                                                public void onError(FacebookException e) {
                                                    // Code if sharing was invalid or error occurred
                                                    RGCocosCallbackHelper.sharePFCallback("0");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 用户取消登录
                                            RGCocosCallbackHelper.sharePFCallback("0");
                                        }

                                        @Override
                                        public void onError(FacebookException e) {
                                            // 登录错误
                                            RGCocosCallbackHelper.sharePFCallback("0");
                                        }
                                    });

                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(RGActivityHelper.getCurrentActivity(), Arrays.asList("public_profile", "email"));
                            shareDrawer.dismiss();
                        }
                    });


                    root.findViewById(R.id.btn_twitter).setOnTouchListener(buttonPressListener);
                    root.findViewById(R.id.btn_twitter).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The drawer's title becomes the tweet text.
                            shareTwitter(GameActivity, title, realLink);
                            // Google Firebase
                            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "TWITTER");

                            shareDrawer.dismiss();

                        }
                    });

//vk
                    root.findViewById(R.id.btn_vk).setOnTouchListener(buttonPressListener);
                        root.findViewById(R.id.btn_vk).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The btn_vk link also carries the chosen locale as img_Locale.
                                shareVK(GameActivity, title, realLink+"&img_Locale="+imgLocale);
                                FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "VK");
                                shareDrawer.dismiss();
                            }
                        });

//更多分享
                        root.findViewById(R.id.btn_other).setOnTouchListener(buttonPressListener);
                        root.findViewById(R.id.btn_other).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hands the link to the system share chooser.
                                shareOtherLink(realLink);
                                FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "VK");
                                shareDrawer.dismiss();
                            }
                        });
//取消按钮
                    root.findViewById(R.id.btn_cancel).setOnTouchListener(buttonPressListener);
                    root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDrawer.dismiss();
                        }
                    });

                    // Every button dismisses the drawer, so "0" is reported each time it closes,
                    // whichever button was pressed. A share finished later sends its own callback
                    // afterwards.
                    shareDrawer.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RGCocosCallbackHelper.sharePFCallback("0");
                        }
                    });
                    // The drawer is pinned to the bottom and stretched to the full screen width in
                    // pixels.
                    shareDrawer.setContentView(root);
                    Window dialogWindow = shareDrawer.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = RGActivityHelper.getCurrentActivity().getResources().getDisplayMetrics().widthPixels;
                    dialogWindow.setAttributes(lp);
                    shareDrawer.show();
                }
            });

            // Runs once the drawer has been handed to the UI thread, before the player picks
            // anything.
            RGEventDotHelper.do_ModEvent_WechatShare();
        }
    }

    /**
     * Adds canUrl=other_link and offers the link as plain text through a chooser that has no
     * title.
     */
    public void shareOtherLink( String url) {
        url += "&canUrl=other_link";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        intent = Intent.createChooser(intent, null);
        safedk_Context_startActivity(RGActivityHelper.getContext(), intent);
    }

    /**
     * Decodes the file at path into a bitmap and uploads it as a one-photo post. On success the
     * posted media is opened by its post ID. Errors are only logged, and cancel does nothing.
     */
    private void sharePhotoPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        sharePhotoContent(new SharePhotoContent.Builder().addPhoto(photo).build(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                String shareUrl = "http://fb.gg/me/media_asset/" + result.getPostId();
                safedk_Context_startActivity(RGActivityHelper.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)));
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Share", "Facebook share onError= " + error.getLocalizedMessage());
            }

            @Override
            public void onCancel() {
                // Handle cancel
            }
        });
    }
         
         /**
          * Uploads each photo with the current token to the user's photos edge and calls back
          * once, after all uploads finish. A shared counter holds the number of pending requests;
          * each response stores its JSON and any error, then decrements it. Example: two photos
          * set the counter to 2; the first response leaves 1, and the second reaches 0 and
          * triggers the callback. Errors win, so one failed upload reports the first error even
          * when the other succeeded.
          */
         private void sharePhotoContent(SharePhotoContent shareContent, final FacebookCallback<Sharer.Result> callback)
         {
            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FBPH");

            // Mutable lets the anonymous callback change the count, which a captured local
            // variable cannot.
            final Mutable<Integer> requestCount = new Mutable<>(0);
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();

            final List<GraphRequest> graphRequests = new ArrayList<>();
            final ArrayList<JSONObject> results = new ArrayList<>();
            final ArrayList<GraphResponse> errorResponses = new ArrayList<>();
            
            GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    JSONObject data = response.getJSONObject();
                    if(data != null) {
                        results.add(data);
                    }

                    if(response.getError() != null) {
                        errorResponses.add(response);
                    }

                    requestCount.value = requestCount.value - 1;
                    if(requestCount.value == 0) {
                        if(!errorResponses.isEmpty()) {
                            ShareInternalUtility.invokeCallbackWithResults(callback, null, errorResponses.get(0));
                        } else if(!results.isEmpty()) {
                            // The post ID is the id field of the first collected result, which
                            // depends on arrival order, not photo order.
                            String postId = results.get(0).optString("id");
                            ShareInternalUtility.invokeCallbackWithResults(callback, postId, response);
                        }
                    }

                }
            };


            try {
                for (SharePhoto photo : shareContent.getPhotos()) {
                    Bitmap bitmap = photo.getBitmap();
                    Uri imageUri = photo.getImageUrl();
                    String caption = photo.getCaption();
                    // A photo without a caption gets a fixed default caption.
                    if (caption == null) caption = "TopWar:BattleGame";

                    // A bitmap takes priority over a URL. A photo with neither is skipped and adds
                    // nothing to the count.
                    if (bitmap != null) {
                        graphRequests.add(GraphRequest.newUploadPhotoRequest(accessToken, "/me/photos",
                                bitmap,caption, photo.getParameters(), requestCallback));
                    } else if (imageUri != null) {
                        graphRequests.add(GraphRequest.newUploadPhotoRequest(accessToken, "/me/photos",
                                imageUri, caption, photo.getParameters(), requestCallback));
                    }
                }

                // The count is set before any request starts, so an early response cannot bring it
                // to zero while others are still pending. With no requests, nothing executes and
                // the callback is not invoked.
                requestCount.value = requestCount.value + graphRequests.size();

                for (GraphRequest request : graphRequests) {
                    request.executeAsync();
                }
            }
            catch (FileNotFoundException e)
            {
                // Building a request can throw FileNotFoundException. The failure goes to the
                // callback, and no request in the list is started.
                ShareInternalUtility.invokeCallbackWithException(callback, e);
            }
         }

    /**
     * Shows the game request dialog. Results go to the game as the request ID, "cancel" or "fail".
     * A success with a null result counts as cancel, and a success with an empty request ID sends
     * nothing. If the SDK is not initialized, no dialog exists yet and nothing is shown.
     */
    public void doFBAppRequest(){
        if(null == requestDialog && FacebookSdk.isInitialized()) {
            requestDialog = new GameRequestDialog(GameActivity);
            requestDialog.registerCallback(requestCbManager, new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            if(result != null) {
                                String requestId = result.getRequestId();
                                if(requestId != null && !requestId.equals("")) {
                                    RGCocosCallbackHelper.appRequestCallBack(requestId);
                                }
                            }
                            else{
                                RGCocosCallbackHelper.appRequestCallBack("cancel");
                            }
                        }
                        @Override
                        public void onCancel() {
                            // handle this error
                            RGCocosCallbackHelper.appRequestCallBack("cancel");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            // handle this error
                            RGCocosCallbackHelper.appRequestCallBack("fail");
                        }
            });
        }

        if(requestDialog != null) {
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage("Final War")
                    .build();
            requestDialog.show(content);
        }
    }
    ////>> Google Play try auto login
    private void signInSilently() {
        // Without the Play Games app, it shows the interactive sign-in screen with the default
        // options instead.
        if(!isGamePlayInstalled())
        {
            LoginInterractiveView();
            return;
        }

        // Silent games sign-in. Success goes to LoginSuccess; any failure opens the games sign-in
        // screen. Both screens use RC_SIGN_IN.
        GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(), GameSignInOptions)
                .silentSignIn().addOnCompleteListener(RGActivityHelper.getCurrentActivity(),
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    // The signed in account is stored in the task's result.
                                    GoogleSignInAccount signedInAccount = task.getResult();
                                    LoginSuccess(signedInAccount);
                                } else {
                                    // Player will need to sign-in explicitly using via UI.
                                    task.getException().printStackTrace();
                                    LoginGPGameView();
                                }
                            }
                        });
    }

    /**
     * Interactive sign-in using the default options, email included.
     */
    public void LoginInterractiveView(){
        GoogleSignInClient signInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(),
                DefaultSignInOptions);
        Intent intent = signInClient.getSignInIntent();
        safedk_AppActivity_startActivityForResult(RGActivityHelper.getCurrentActivity(),
                intent, RC_SIGN_IN);
    }

    /**
     * Interactive sign-in using the games options.
     */
    public void LoginGPGameView()
    {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(),
                GameSignInOptions);
        Intent intent = signInClient.getSignInIntent();
        safedk_AppActivity_startActivityForResult(RGActivityHelper.getCurrentActivity(),
                intent, RC_SIGN_IN);
    }

    /**
     * Reports a primary Google login as JSON with pfuid, pftoken, name and encoded "1". It then
     * stores the account ID as the device ID with type BindGoogle and guest mode off, and posts a
     * user_login event. An account without an ID token is first signed out and silent sign-in is
     * tried again, which can come back here.
     */
    public void LoginSuccess(GoogleSignInAccount signedInAccount){
        String pfuid = "", pftoken = "", name = "";
        try {
            String id = null;
            if(signedInAccount != null && ((id = signedInAccount.getIdToken()) == null || id.equals(""))) {
                // 没有idToken时登出后重新静默登录
                GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(),GameSignInOptions).signOut()
                        .addOnCompleteListener(RGActivityHelper.getCurrentActivity(),
                                new OnCompleteListener<Void>(){
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                                signInSilently();
                                    }
                                });

                return;
            }
            // The account ID serves as both pfuid and the stored device ID.
            id = signedInAccount.getId();
            pfuid = id;
            pftoken = signedInAccount.getIdToken();

            String deviceID  = signedInAccount.getId();

            name = signedInAccount.getDisplayName();

            // If JSON building throws, the bare account ID is sent instead.
            String jsonParam = deviceID;
            try {
                JSONObject json = new JSONObject();
                json.put("pfuid", pfuid);
                json.put("pftoken", pftoken);
                json.put("name", name);
                json.put("encoded", "1");
                jsonParam = json.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, jsonParam, "");

            SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
            editor.putString(UUID_KEY, deviceID);
            editor.putString(UUID_TYPE_KEY, "BindGoogle");
            editor.putString(GUEST_MODE_KEY, "0");

            editor.commit();

        }catch (IllegalStateException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", signedInAccount.getId());
        StatisticsHelper.postEvent("user_login",params);
    }

    /**
     * Checks once whether the Play Games app has a launch intent and caches "1" or "0". The
     * default "-1" means not yet checked. Later calls return the cached answer, so installing or
     * removing the app afterwards does not change the result.
     */
    public static boolean isGamePlayInstalled()
    {
        String installState = localCache.getString(INSTALL_STATE_KEY, "-1");
        if(!installState.equals("-1"))
            return installState.equals("1");

        boolean ret = false;

        try {
            ret = RGActivityHelper.getContext().getPackageManager()
                    .getLaunchIntentForPackage("com.google.android.play.games")!= null;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
        editor.putString(INSTALL_STATE_KEY, ret? "1" : "0");
        editor.commit();

        return ret;
    }

    /**
     * Opens the store page through the market scheme, and falls back to the web store page when no
     * app handles that scheme.
     */
    public static void openStore() {
        try {
            safedk_Context_startActivity(RGActivityHelper.getContext(),
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velvatro.finalwar.gp")));
        } catch (ActivityNotFoundException anfe) {
            safedk_Context_startActivity(RGActivityHelper.getContext(),
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velvatro.finalwar.gp")));
        }
    }

    /**
     * Always reports the Google Play flag.
     */
    public String getServerFlag()
    {
        return PF_GP;
    }

    /**
     * Read-only form of the ID lookup: the stored ID unless it is empty or all-zero, else the
     * GAID, else the Android ID. Nothing is written, and the result may be empty or null.
     */
    public String getDeviceIdCache()
    {
        String deviceID = localCache.getString(UUID_KEY, "");
        if(deviceID == null || deviceID.equals("") || deviceID.equals("00000000-0000-0000-0000-000000000000") ) {
            deviceID = "";
        }

        if(deviceID == null || deviceID.equals("")) {
            deviceID = RGAndroidCocosHelper.GetGaid();
        }

        if(deviceID == null || deviceID.equals("")){
            deviceID = RGAndroidCocosHelper.GetAndroidId();
        }

        return deviceID;
    }

    //用GAID或AndroidId重置设备ID缓存
    public void resetDeviceIDCache() {
        // Replaces the stored ID and its type, including a bound type, with the GAID or, when that
        // is null or empty, the Android ID. The guest flag is left as it is.
        String deviceID = RGAndroidCocosHelper.GetGaid();
        String deviceIDType = "GAID";
        if(deviceID == null || deviceID.equals("")){
            deviceID = RGAndroidCocosHelper.GetAndroidId();
            deviceIDType = "AndroidId";
        }
        SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
        editor.putString(UUID_KEY, deviceID);
        editor.putString(UUID_TYPE_KEY, deviceIDType);
        editor.putString(DEVICE_ID_CACHE, deviceID);
        editor.commit();
    }

    /**
     * Ignores the cache: returns the GAID, or the Android ID when the GAID is null or empty.
     */
    public String getRealDeviceID()
    {
        String deviceID = RGAndroidCocosHelper.GetGaid();

        if(deviceID == null || deviceID.equals(""))
        {
           deviceID = RGAndroidCocosHelper.GetAndroidId();
        }

        return deviceID;
    }

    /**
     * Starts an account binding for googleplay, facebook, twitter, apppgs or vk. Any other name,
     * including gamecenter and guest, does nothing.
     */
    public void LoginSNS(String platformType) {
        if(platformType.equals(SNS_GOOGLEPLAY))
        {
            loginGoogle();
        }

        else if(platformType.equals(SNS_FACEBOOK))
        {
            loginFB();
        }

        else if(platformType.equals(SNS_TWITTER))
        {
            loginTwitter();
        }

        else if(platformType.equals(SNS_PGS))
        {
            loginPGS();
        }

        else if (platformType.equals(SNS_VK))
        {
            loginVK();
        }
    }


    public void setGetSMSTokenUrl(String url) {

    }

    /**
     * Binds the Play Games account. It needs an existing Play Games authentication, then requests
     * a server auth code for the Google client ID. It reports deviceId (the player ID), idt "pgs",
     * name and token as JSON under "apppgs". Failures are reported under "pgs". An empty auth code
     * or a failed player lookup returns without any callback.
     */
    private void loginPGS() {
        try {
            PlayGamesSdk.initialize(RGActivityHelper.getCurrentActivity());
            GamesSignInClient gamesSignInClient =
                    PlayGames.getGamesSignInClient(RGActivityHelper.getCurrentActivity());
            gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                        isAuthenticatedTask.getResult().isAuthenticated());

                if (isAuthenticated) {
                    // Passing false means a refresh token is not forced.
                    gamesSignInClient.requestServerSideAccess(RGActivityHelper.getContext().getString(R.string.google_client_id),
                            false).addOnCompleteListener(
                            (Task<String> requestServerSideAccessTask) -> {
                                if (requestServerSideAccessTask.isSuccessful()) {
                                    String serverAuthCode = requestServerSideAccessTask.getResult();
                                    if(serverAuthCode == null || serverAuthCode.equals(""))
                                        return;

                                    PlayGames.getPlayersClient(RGActivityHelper.getCurrentActivity())
                                            .getCurrentPlayer()
                                            .addOnCompleteListener(new OnCompleteListener<Player>() {
                                                @Override
                                                public void onComplete(Task<Player> task) {
                                                    if (task.isSuccessful()) {

                                                        String info = "";
                                                        Player player = task.getResult();
                                                        String deviceID = "";
                                                        String playerName = "";
                                                        if(player != null)
                                                            deviceID = player.getPlayerId();

                                                        if(player != null) {
                                                            playerName = player.getDisplayName();
                                                        }

                                                        try {
                                                            JSONObject json = new JSONObject();
                                                            json.put("deviceId", deviceID);
                                                            json.put("idt", "pgs");
                                                            json.put("name", playerName);
                                                            json.put("token", serverAuthCode);

                                                            info = json.toString();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        RGCocosCallbackHelper.PFLoginCallBackNew("apppgs", info, "");
                                                    }
                                                }
                                            });
                                } else {
                                    RGCocosCallbackHelper.PFLoginCallBackNew("pgs", "", "login fail: invalid token!");
                                }
                            });
                } else {
                    // User is not authenticated.
                    RGCocosCallbackHelper.PFLoginCallBackNew("pgs", "", "login fail : authencation!");
                }
            });
        }catch (IllegalStateException exception){
            exception.printStackTrace();
            RGCocosCallbackHelper.PFLoginCallBackNew("pgs", "", "login fail with exception!");
        }
    }

    /**
     * Reuses the active Twitter session when one exists. Otherwise it authorizes, and the
     * authorization result comes back through onActivityResultPlatform to twitterAuthClient. A
     * failed authorization only shows a toast.
     */
    private void loginTwitter() {
        TwitterSession  session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(session == null) {
            twitterAuthClient = new TwitterAuthClient();
            twitterAuthClient.authorize(RGActivityHelper.getCurrentActivity(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterSession twitterSession = result.data;
                    getTwitterData(twitterSession);
                }

                @Override
                public void failure(TwitterException e) {
                    e.printStackTrace();
                    CommonUtil.showToast("Twitter:" + e.getLocalizedMessage());
                }
            });
        }
        else {
            getTwitterData(session);
        }
    }
    /**
     * Verifies the session and reads the user, email included. The type and guest flag are written
     * before the payload is built, so they change even when no token or secret is present. The
     * JSON holds id, token, secret and encoded, plus name and email when they are non-empty. A
     * user_login event is then posted with the user ID.
     */
    private void getTwitterData(TwitterSession twitterSession){

        AccountService accountService = new TwitterApiClient(twitterSession).getAccountService();
        // The arguments are: include entities, do not skip status, include email.
        accountService.verifyCredentials(true, false, true).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                //Do something with result, which provides a Account object that contains the email address
                User user = userResult.data;
                if(user != null)
                {
                    String idStr = user.idStr;
                    String email =  user.email;

                    SharedPreferences.Editor editor = localCache.edit();
                    editor.putString(UUID_TYPE_KEY, "BindAccount");
                    editor.putString(GUEST_MODE_KEY, "0");
                    editor.commit();

                    try {
                        if(twitterSession != null && twitterSession.getAuthToken() != null) {
                            String token = twitterSession.getAuthToken().token;
                            String secret = twitterSession.getAuthToken().secret;
                            if (token != null && secret != null) {
                                JSONObject json = new JSONObject();
                                json.put("id", idStr);
                                json.put("token", token);
                                json.put("secret", secret);
                                json.put("encoded", "1");
                                String username = user.name;
                                //if non empty.
                                if (username != null && !username.equals("")) {
                                    json.put("name", username);
                                }
                                if (email != null && !email.equals("")) {
                                    json.put("email", email);
                                }
                                RGCocosCallbackHelper.PFLoginCallBackNew("twitter", json.toString(), "");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", idStr);
                    StatisticsHelper.postEvent("user_login",params);
                }
            }

            @Override
            public void failure(TwitterException e) {
                // A verification failure shows a toast and reports "bind failure" under the
                // twitter tag.
                Log.e("Twitter", "Failed to get user data " + e.getMessage());
                CommonUtil.showToast("Twitter:" + e.getLocalizedMessage());
                RGCocosCallbackHelper.PFLoginCallBackNew("twitter", "", "bind failure");
            }
        });
    }

    public void loginVK() {

    }


    /**
     * Binding sign-in with the default options. The result returns as RC_SIGN_IN_SNS and reaches
     * LoginGoogleSuccess through handleSNSResult.
     */
    private void loginGoogle()
    {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(),
                DefaultSignInOptions);
        Intent intent = signInClient.getSignInIntent();
        safedk_AppActivity_startActivityForResult(RGActivityHelper.getCurrentActivity(),
                intent, RC_SIGN_IN_SNS);
    }

    /**
     * Binding counterpart of LoginSuccess. The JSON adds gmail when the account has an email, and
     * only the type and guest flag are written, so the stored device ID stays as it was. A missing
     * ID token signs out with the games options and reopens the binding screen.
     */
    public void LoginGoogleSuccess(GoogleSignInAccount signedInAccount){
        String email = "", pfuid = "", pftoken = "", name = "";
        try {
            String id = null;
            if(signedInAccount != null && ((id = signedInAccount.getIdToken()) == null || id.equals(""))) {
                // 没有idToken时登出后重新登录
                GoogleSignIn.getClient(RGActivityHelper.getCurrentActivity(),GameSignInOptions).signOut()
                        .addOnCompleteListener(RGActivityHelper.getCurrentActivity(),
                                new OnCompleteListener<Void>(){
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        loginGoogle();
                                    }
                                });

                 return;
            }
            id = signedInAccount.getId();
            pfuid = id;
            pftoken = signedInAccount.getIdToken();

            String deviceID  = signedInAccount.getId();

            name = signedInAccount.getDisplayName();

            email = signedInAccount.getEmail();

            String jsonParam = deviceID;
            try {
                JSONObject json = new JSONObject();
                json.put("pfuid", pfuid);
                json.put("pftoken", pftoken);
                json.put("name", name);
                json.put("encoded", "1");
                if(email != null && !email.equals(""))
                    json.put("gmail", email);

                jsonParam = json.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, jsonParam, "");

            SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
            editor.putString(UUID_TYPE_KEY, "BindGoogle");
            editor.putString(GUEST_MODE_KEY, "0");
            editor.commit();

        }catch (IllegalStateException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", signedInAccount.getId());
        StatisticsHelper.postEvent("user_login",params);
    }

    //// >> 登录FB收邮箱
    public void loginFB() {
        // Facebook binding. A new manager replaces any earlier one so onActivityResultPlatform
        // delivers to this callback, and logging out first forces the login screen. Success sends
        // the access token string itself as the payload and as the user_login uid, and marks the
        // account BindAccount with guest mode off. Cancel and error send failure text.
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 登录成功
                        String deviceId = loginResult.getAccessToken().getToken();
                        RGCocosCallbackHelper.PFLoginCallBackNew("facebook", deviceId, "");

                        SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
                        editor.putString(UUID_TYPE_KEY, "BindAccount");
                        editor.putString(GUEST_MODE_KEY, "0");
                        editor.commit();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("uid", deviceId);
                        StatisticsHelper.postEvent("user_login",params);
                    }

                    @Override
                    public void onCancel() {
                        // 用户取消登录
                        RGCocosCallbackHelper.PFLoginCallBackNew("facebook", "", "bind canceled by user");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // 登录错误
                        Log.e(Tag, "登录错误");
                        CommonUtil.showToast("Facebook:" + exception.getLocalizedMessage());
                        RGCocosCallbackHelper.PFLoginCallBackNew("facebook", "", "bind failed " + exception.getLocalizedMessage());
                    }
                });

        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(RGActivityHelper.getCurrentActivity(),
                Arrays.asList("public_profile", "email"));
    }

    public void showExtraSplashs()
    {
    }
    //// >>


    /*Google 性能测量 Trace*/
    public void CustomPerformaceTrace(String name, String value) {
        // Records a Firebase trace from JSON such as
        // {"attribute":{"scene":"main"},"metrics":{"count":3}}. Each attribute value is read as a
        // string and each metric as a long. The trace starts and stops within this call, so only
        // its attributes and metrics carry data. Text that is not valid JSON throws before any
        // trace starts and is only printed.
        try {
            JSONObject json = new JSONObject(value);
            Trace trace = FirebasePerformance.startTrace(name);
            JSONObject attr = json.optJSONObject("attribute");
            if (attr != null) {
                Iterator<String> it = attr.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String sValue = attr.getString(key);
                    trace.putAttribute(key, sValue);
                }
            }

            JSONObject metric = json.optJSONObject("metrics");
            if (metric != null) {
                Iterator<String> mKeys = metric.keys();
                while (mKeys.hasNext()) {
                    String key = mKeys.next();
                    trace.putMetric(key, metric.getLong(key));
                }
            }

            trace.stop();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // SafeDK wrapper: skips a null intent
    public static void safedk_AppActivity_startActivityForResult(AppActivity activity,
            Intent intent, int requestCode) {
        // The log line is written even when the intent is null and nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // SafeDK wrapper: skips a null intent
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        // The log line is written even when the intent is null and nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
