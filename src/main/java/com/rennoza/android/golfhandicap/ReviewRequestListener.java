package com.rennoza.android.golfhandicap;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Stores a successful review request's result in the main activity and hands it to the activity's
 * review manager, which launches the review flow.
 */
class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {
    final HandicapMainActivity activity;

    ReviewRequestListener(final HandicapMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // The result is stored on the activity first, and the review flow is then launched with
            // that same stored value.
            this.activity.reviewInfo = task.getResult();
            HandicapMainActivity activity = this.activity;
            activity.reviewManager.launchReviewFlow(activity, activity.reviewInfo);
        }
    }
}
