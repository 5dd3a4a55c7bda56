// Stand-in for Twitter Kit, which no registry serves (see identity.TwitterAuthClient).
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
        if (config.debug)
            config.logger.d("Twitter", "initialized");
    }

    public static TwitterAuthConfig getAuthConfig() {
        return config.authConfig;
    }
}
