/*
 * Copies each string parameter into a Bundle under its own key and logs the named event with a
 * logger made for the game activity; an empty map logs a bare event.
 */
package com.velvatro.helper;

import android.os.Bundle;

import com.RGActivity.RGActivityHelper;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

/** Reports the game's events through Facebook's app events. */
public class StatisticsHelper {
    public static void postEvent(String name, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet())
            bundle.putString(param.getKey(), param.getValue());

        AppEventsLogger.newLogger(RGActivityHelper.getContext()).logEvent(name, bundle);
    }
}
