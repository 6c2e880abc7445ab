/*
 * On a dialog click, recomputes the course handicap for 18 holes from the course's 18-hole rating
 * and slope and the activity's par, then cancels the dialog.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class ResetHandicapListener implements DialogInterface.OnClickListener {
    ResetHandicapListener(CourseHandicapActivity activity) {
        this.activity = activity;
    }

    final CourseHandicapActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        activity.updateCourseHandicap(activity.handicapIndex, 18, activity.course.getRating18(), activity.course.getSlope18(), activity.par);
        dialog.cancel();
    }
}
