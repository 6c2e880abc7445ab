package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Listener for a Post Score dialog button; no action on click.
 *
 */
class PostScoreAlertListener implements DialogInterface.OnClickListener {
	final PostScoreActivity activity;
	
	PostScoreAlertListener(PostScoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No special handling required
	}
}
