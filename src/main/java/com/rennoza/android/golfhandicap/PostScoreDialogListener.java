package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Listener for a Post Score dialog button; no action on click.
 * 
 */
class PostScoreDialogListener implements DialogInterface.OnClickListener {
	/**
	 * The activity reference is held, but clicking does nothing with it.
	 */
	final PostScoreActivity activity;

	PostScoreDialogListener(PostScoreActivity activity) {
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
