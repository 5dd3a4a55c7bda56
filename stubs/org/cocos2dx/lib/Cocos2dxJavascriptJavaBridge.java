// Stand-in for the Cocos engine's script bridge, which is not rebuilt here: it logs each script
// it is given, so a run shows what reaches the game's scripts.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
