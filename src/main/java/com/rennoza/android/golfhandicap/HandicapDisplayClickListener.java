package com.rennoza.android.golfhandicap;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Show course rating and slope for the holes selected in the radio group.
 * 
 */
class HandicapDisplayClickListener implements View.OnClickListener {

	final PostScoreActivity activity;
	final RadioGroup radioGroup;
	final TextView holesText;
	final TextView handicapText;

	/**
	 * The order differs from the fields: textHandicap goes to handicapText and textHoles goes to
	 * holesText.
	 */
	HandicapDisplayClickListener(PostScoreActivity postScoreActivity, RadioGroup radioHoles, TextView textHandicap, TextView textHoles) {
		activity = postScoreActivity;
		radioGroup = radioHoles;
		handicapText = textHandicap;
		holesText = textHoles;
	}

	@Override
	public void onClick(View v) {
		// handicapText gets the rating and holesText gets the slope for the selected holes. With
		// no selection (id -1), the 18-hole values are used.
		switch(radioGroup.getCheckedRadioButtonId()) {
		case R.id.radioFront9:
			handicapText.setText(Float.toString(activity.course.getRatingFront9()));
			holesText.setText(Integer.toString(activity.course.getSlopeFront9()));
			break;
		case R.id.radioBack9:
			handicapText.setText(Float.toString(activity.course.getRatingBack9()));
			holesText.setText(Integer.toString(activity.course.getSlopeBack9()));
			break;
		case R.id.radio18Holes:
			handicapText.setText(Float.toString(activity.course.getRating18()));
			holesText.setText(Integer.toString(activity.course.getSlope18()));
			break;
		default:
			handicapText.setText(Float.toString(activity.course.getRating18()));
			holesText.setText(Integer.toString(activity.course.getSlope18()));
		}
	}
}
