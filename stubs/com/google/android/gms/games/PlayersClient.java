// Stand-in for Play Games Services v2's players client (see PlayGames).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.signedInPlayer();
        if (player == null)
            return Tasks.forException(new IllegalStateException("no player is signed in"));
        return Tasks.forResult(player);
    }
}
