/*
 * Reacts to a click by reading which radio button in the group is checked, then showing the par
 * and the "rating / slope" text for the front nine, the back nine or all 18 holes. It then asks
 * CourseHandicapActivity to recompute the course handicap from the handicap index, the hole count
 * (9 or 18) and that choice's rating, slope and par. Par values are read from the activity's
 * fields at click time, so values stored by SaveParDialogListener are used.
 */
package com.rennoza.android.golfhandicap;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

class ParUpdateClickListener implements View.OnClickListener {
    ParUpdateClickListener(CourseHandicapActivity activity, RadioGroup radioGroup, TextView parTextView, TextView ratingSlopeTextView) {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.parTextView = parTextView;
        this.ratingSlopeTextView = ratingSlopeTextView;
    }

    final CourseHandicapActivity activity;
    final RadioGroup radioGroup;
    final TextView parTextView;
    final TextView ratingSlopeTextView;

    @Override
    public void onClick(View view) {
        // Returns -1 when no button is checked, and that case falls to the 18-hole default.
        int radioCheckId = radioGroup.getCheckedRadioButtonId();

        switch (radioCheckId) {
            case R.id.radioFront9:
                parTextView.setText("Par (Front 9): " + activity.parFront9);
                // Rating and slope are joined with " / ", so a rating of 35.4 and a slope of 120
                // show as "35.4 / 120".
                ratingSlopeTextView.setText(Float.toString(activity.course.getRatingFront9())
                                + " / " +
                        Integer.toString(activity.course.getSlopeFront9()));
                // Nine-hole case: passes 9 holes with the front-nine rating, slope and par. The
                // back-nine case below mirrors it.
                activity.updateCourseHandicap(activity.handicapIndex, 9, activity.course.getRatingFront9(), activity.course.getSlopeFront9(), activity.parFront9);
                break;
            case R.id.radioBack9:
                parTextView.setText("Par (Back 9): " + activity.parBack9);
                ratingSlopeTextView.setText(Float.toString(activity.course.getRatingBack9())
                                + " / " +
                        Integer.toString(activity.course.getSlopeBack9()));
                activity.updateCourseHandicap(activity.handicapIndex, 9, activity.course.getRatingBack9(), activity.course.getSlopeBack9(), activity.parBack9);
                break;
            // The default also takes -1 and any other id, so every click shows and computes the
            // 18-hole values when no nine is chosen.
            case R.id.radio18Holes:
            default:
                parTextView.setText("Par (18): " + activity.par);
                ratingSlopeTextView.setText(Float.toString(activity.course.getRating18())
                        + " / " +
                        Integer.toString(activity.course.getSlope18()));
                activity.updateCourseHandicap(activity.handicapIndex, 18, activity.course.getRating18(), activity.course.getSlope18(), activity.par);
                break;
        }
    }
}
