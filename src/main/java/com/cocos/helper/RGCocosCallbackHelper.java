/*
 * Turns each platform result into a line of script for the engine's JavaScript bridge, calling the
 * function of the same name on the scripts' RGCocosCallbackHelper object.
 */
package com.cocos.helper;

import com.velvatro.helper.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/** Hands each result to the game's scripts, as a call of the script function of the same name. */
public class RGCocosCallbackHelper {
    /**
     * Each argument is written as a JSON string literal, so quotes and backslashes inside it are
     * escaped. For example, "gp", {"a":1} and "" evaluate
     * RGCocosCallbackHelper.PFLoginCallBack("gp", "{\"a\":1}", ""); and a call with no arguments
     * evaluates RGCocosCallbackHelper.ResetInAppUpdateTime();.
     */
    private static void callScript(String function, String... args) {
        StringBuilder script = new StringBuilder("RGCocosCallbackHelper.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                script.append(", ");
            script.append(JSONObject.quote(args[i]));
        }
        Cocos2dxJavascriptJavaBridge.evalString(script.append(");").toString());
    }

    public static void SyncFacebookHeadInfo() {
        callScript("SyncFacebookHeadInfo", PlatformHelper.getInstance().getFBGameHeadInfo());
    }

    public static void syncGPInstallRefer(String referrer) {
        callScript("syncGPInstallRefer", referrer);
    }

    public static void ResetInAppUpdateTime() {
        callScript("ResetInAppUpdateTime");
    }

    public static void PFLoginCallBackNew(String pf, String info, String error) {
        callScript("PFLoginCallBackNew", pf, info, error);
    }

    public static void PFLoginCallBack(String pf, String info, String error) {
        callScript("PFLoginCallBack", pf, info, error);
    }

    public static void LoginGuestCallBack(String info, String error) {
        callScript("LoginGuestCallBack", info, error);
    }

    public static void sharePFCallback(String result) {
        callScript("sharePFCallback", result);
    }

    public static void appRequestCallBack(String result) {
        callScript("appRequestCallBack", result);
    }
}
