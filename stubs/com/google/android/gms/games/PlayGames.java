// Stand-in for Play Games Services v2, which no registry serves. There is no Play Games app
// here: no player is signed in unless the run names one with the settings
// -Dplaygames.player.id=ID and -Dplaygames.player.name=NAME.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        checkInitialized();
        // The activity is ignored here; Play Games binds the client to it.
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        checkInitialized();
        return new PlayersClient();
    }

    /** The player the settings sign in, or null. */
    static Player signedInPlayer() {
        String id = System.getProperty("playgames.player.id", "");
        return id.isEmpty() ? null : new Player(id, System.getProperty("playgames.player.name", ""));
    }

    private static void checkInitialized() {
        if (!PlayGamesSdk.initialized)
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
    }
}
