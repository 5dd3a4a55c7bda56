// Stand-in for Play Games Services v2's sign-in client (see PlayGames).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer() != null));
    }

    /** A new one-time server auth code for each request, while a player is signed in. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.signedInPlayer() == null)
            return Tasks.forException(new IllegalStateException("no player is signed in"));
        // Both arguments are ignored here, unlike Play Games, which issues the code for
        // serverClientId.
        return Tasks.forResult(UUID.randomUUID().toString());
    }
}
