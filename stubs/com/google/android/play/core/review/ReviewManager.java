// Stand-in for the in-app review manager: a request completes at once with a review info, and
// each review flow launched is recorded, since no store is here to show it.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class ReviewManager {
    public final List<ReviewInfo> launchedFlows = new ArrayList<ReviewInfo>();

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<ReviewInfo>(new ReviewInfo());
    }

    public void launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchedFlows.add(reviewInfo);
    }
}
