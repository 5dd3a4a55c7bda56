// Stand-in for Twitter Kit's account API, which no registry serves. Twitter's servers are not
// here: the signed-in user is the one the session names (its id and screen name; no email).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    public interface Call<T> {
        void enqueue(Callback<T> callback);
    }

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        // The flags are ignored, so email stays null even with includeEmail, and enqueue calls
        // back at once.
        return callback -> callback.success(new Result<>(
                new User(String.valueOf(session.getUserId()), session.getUserName(), null)));
    }
}
