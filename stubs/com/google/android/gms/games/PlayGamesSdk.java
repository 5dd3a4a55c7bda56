// Stand-in for Play Games Services v2, which no registry serves (see PlayGames).
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    static boolean initialized;

    public static void initialize(Context context) {
        // The context is ignored; only the flag is set.
        initialized = true;
    }
}
