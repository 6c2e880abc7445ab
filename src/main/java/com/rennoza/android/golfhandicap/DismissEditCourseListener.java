/*
 * Dialog button listener that keeps the EditCourseActivity passed in; its onClick body is empty,
 * so a click runs nothing.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class DismissEditCourseListener implements DialogInterface.OnClickListener {
    DismissEditCourseListener(EditCourseActivity activity) {
        this.activity = activity;
    }

    final EditCourseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
