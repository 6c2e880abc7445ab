/*
 * Copies the three par inputs into the activity's par, parFront9 and parBack9 fields, in that
 * order. It then sets the 18-hole par label and recomputes the course handicap for 18 holes from
 * the course's 18-hole rating and slope.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class SaveParDialogListener implements DialogInterface.OnClickListener {
    SaveParDialogListener(CourseHandicapActivity activity, EditText par18Input, EditText par9FrontInput, EditText par9BackInput) {
        this.activity = activity;
        this.par18Input = par18Input;
        this.par9FrontInput = par9FrontInput;
        this.par9BackInput = par9BackInput;
    }

    final CourseHandicapActivity activity;
    final EditText par18Input;
    final EditText par9FrontInput;
    final EditText par9BackInput;

    public void onClick(DialogInterface dialog, int which) {
        // An empty field stores 0. Text such as "7a" makes Integer.parseInt throw
        // NumberFormatException, which leaves this par field and the ones after it unchanged.
        if (par18Input.getText().toString() != null && !par18Input.getText().toString().isEmpty())
            activity.par = Integer.parseInt(par18Input.getText().toString());
        else
            activity.par = 0;
        if (par9FrontInput.getText().toString() != null && !par9FrontInput.getText().toString().isEmpty())
            activity.parFront9 = Integer.parseInt(par9FrontInput.getText().toString());
        else
            activity.parFront9 = 0;

        if (par9BackInput.getText().toString() != null && !par9BackInput.getText().toString().isEmpty())
            activity.parBack9 = Integer.parseInt(par9BackInput.getText().toString());
        else
            activity.parBack9 = 0;
        ((TextView) activity.findViewById(R.id.tvPar)).setText("Par (18): " + activity.par);

        // Always uses the 18-hole values, matching the "Par (18)" label just set, whatever nine
        // was shown before.
        activity.updateCourseHandicap(activity.handicapIndex, 18, activity.course.getRating18(), activity.course.getSlope18(), activity.par);
    }
}
