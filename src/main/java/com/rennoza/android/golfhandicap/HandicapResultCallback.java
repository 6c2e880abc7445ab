package com.rennoza.android.golfhandicap;

/**
 * Stores a successful review request's result in the main activity and hands it to the activity's
 * review manager, which launches the review flow.
 */
class HandicapResultCallback implements c.a.a.b.a.f.a_2<c.a.a.b.a.c.a_2> {
    final HandicapMainActivity activity;

    HandicapResultCallback(final HandicapMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.a.a.b.a.f.e<c.a.a.b.a.c.a_2> task) {
        if (task.d()) {
            // The result is stored on the activity first, and the handler then receives that same
            // stored value.
            this.activity.reviewInfo = task.b();
            HandicapMainActivity activity = this.activity;
            activity.reviewManager.handleResult(activity, activity.reviewInfo);
        }
    }
}
