/*
 * Runs one bridge call end to end under Robolectric. The activity is built with setup, and the
 * main looper is drained so its startup work finishes. Only then is the named PlatformHelper
 * method looked up by reflection and invoked on its singleton. A second drain runs what that call
 * posted, so the log lines it causes print before the return value.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.velvatro.helper.PlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The start, with Robolectric as Android: launches AppActivity, then plays the game's scripts'
 * part for one call, -Dcall="METHOD ARG...", and prints what the app logs (the scripts' calls are
 * the lines of Cocos2dxJavascriptJavaBridge). Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // A phone has an Android id; Robolectric's device has none until it is given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2a9c0e71b34d68");
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Splits on runs of whitespace, so " foo a b " gives method foo with arguments a and b;
        // without the property the call is loginGuest with none.
        String[] call = System.getProperty("call", "loginGuest").trim().split("\\s+");
        Object[] args = Arrays.copyOfRange(call, 1, call.length);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // Every parameter is taken as String, so a method with other parameter types or another
        // count throws NoSuchMethodException.
        Method method = PlatformHelper.class.getMethod(call[0], types);
        Object result = method.invoke(PlatformHelper.getInstance(), args);
        shadowOf(Looper.getMainLooper()).idle();
        if (method.getReturnType() != void.class)
            System.out.println("PlatformHelper." + String.join(" ", call) + " returned " + result);
    }
}
