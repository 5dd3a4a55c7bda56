/*
 * Starts the game's platform side when Android creates the activity, and hands every activity
 * result back to it. onCreate stores the activity for the static helpers first, because the
 * advertising id lookup and the platform start reach the system through it. The Google sign-in
 * answer for RC_SIGN_IN is then turned into either a login or a failure report for the scripts.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.RGActivity.RGActivityHelper;
import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.FirebaseApp;
import com.velvatro.helper.PlatformHelper;

/**
 * The game's activity, which Android starts. The engine that draws the game is not part of this
 * project: the activity starts the platform layer, and the game's scripts call it.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RGActivityHelper.setCurrentActivity(this);
        // A link that opened the app takes priority over a deferred one (initPlatformApi).
        if (getIntent().getData() != null)
            RGAndroidCocosHelper.DeepLink = getIntent().getData().toString();
        FirebaseApp.initializeApp(this);
        // Starts the advertising id lookup, which runs off the main thread.
        RGAndroidCocosHelper.GetGaid();
        PlatformHelper.getInstance().initPlatformApi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the platform layer first, including the sign-in result that is
        // handled below.
        PlatformHelper.getInstance().onActivityResultPlatform(requestCode, resultCode, data);

        // The Google sign-in screens (LoginInterractiveView, LoginGPGameView) answer here.
        if (requestCode == PlatformHelper.RC_SIGN_IN) {
            try {
                PlatformHelper.getInstance().LoginSuccess(
                        GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
            } catch (ApiException e) {
                // A cancelled sign-in screen lands here too, and the tests see it as "googleplay",
                // "" and "login failed 8", even when LoginPF was given "appgp".
                RGCocosCallbackHelper.PFLoginCallBackNew(PlatformHelper.PF_GP, "", "login failed " + e.getStatusCode());
            }
        }
    }
}
