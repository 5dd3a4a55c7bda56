// Stand-in for Play Core 1.x's in-app review, which no registry serves, and the Play Store's
// review service behind it: a review flow is granted at once, and launching it completes at once
// without a dialog, as the real one does when the user's review quota is spent.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
