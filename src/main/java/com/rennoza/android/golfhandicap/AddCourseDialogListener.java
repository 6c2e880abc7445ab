package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Listener for an Add Course dialog button; no action on click.
 *
 */
class AddCourseDialogListener implements DialogInterface.OnClickListener {
	final AddCourseActivity activity;
	
	AddCourseDialogListener(AddCourseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Empty on purpose: an AlertDialog button closes the dialog on its own.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No special handling required
	}
}
