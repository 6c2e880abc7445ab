/*
 * Dialog button listener that keeps the CourseHandicapActivity passed in; its onClick body is
 * empty, so a click runs nothing.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class DismissCourseHandicapListener implements DialogInterface.OnClickListener {
    DismissCourseHandicapListener(CourseHandicapActivity activity) {
        this.activity = activity;
    }

    final CourseHandicapActivity activity;

    public void onClick(DialogInterface dialog, int id) {
    }
}
