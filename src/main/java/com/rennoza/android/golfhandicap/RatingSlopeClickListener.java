/*
 * Refreshes the rating and slope text views from the activity's course on each click. It goes by
 * the group's checked button, not by the view that was clicked.
 */
package com.rennoza.android.golfhandicap;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Show course rating and slope for the holes selected in the radio group.
 * 
 */
class RatingSlopeClickListener implements View.OnClickListener {

	/**
	 * The course is read at each click, so it must be set before the first one; PostScoreActivity
	 * sets it before it calls onClick itself.
	 */
	final PostScoreActivity activity;
	final RadioGroup radioGroup;
	final TextView slopeText;
	final TextView ratingText;

	/**
	 * Takes the rating view before the slope view, the reverse of the field order.
	 */
	RatingSlopeClickListener(PostScoreActivity postScoreActivity, RadioGroup radioHoles, TextView textRating, TextView textSlope) {
		activity = postScoreActivity;
		radioGroup = radioHoles;
		ratingText = textRating;
		slopeText = textSlope;
	}

	@Override
	public void onClick(View v) {
		// With no selection (id -1), the 18-hole values are used.
		switch(radioGroup.getCheckedRadioButtonId()) {
		case R.id.radioFront9:
			ratingText.setText(Float.toString(activity.course.getRatingFront9()));
			slopeText.setText(Integer.toString(activity.course.getSlopeFront9()));
			break;
		case R.id.radioBack9:
			ratingText.setText(Float.toString(activity.course.getRatingBack9()));
			slopeText.setText(Integer.toString(activity.course.getSlopeBack9()));
			break;
		case R.id.radio18Holes:
			ratingText.setText(Float.toString(activity.course.getRating18()));
			slopeText.setText(Integer.toString(activity.course.getSlope18()));
			break;
		default:
			ratingText.setText(Float.toString(activity.course.getRating18()));
			slopeText.setText(Integer.toString(activity.course.getSlope18()));
		}
	}
}
