/*
 * Holds the one game activity that AppActivity.onCreate stores, so static helpers can reach it as
 * an activity or as a context; both getters answer null before that call.
 */
package com.RGActivity;

import android.content.Context;

import org.cocos2dx.javascript.AppActivity;

/** Knows the running game activity, for the helpers that need it. */
public class RGActivityHelper {
    private static AppActivity currentActivity;

    public static void setCurrentActivity(AppActivity activity) {
        currentActivity = activity;
    }

    public static AppActivity getCurrentActivity() {
        return currentActivity;
    }

    /** The game activity is the app's context: the screens opened through it need an activity. */
    public static Context getContext() {
        return currentActivity;
    }
}
