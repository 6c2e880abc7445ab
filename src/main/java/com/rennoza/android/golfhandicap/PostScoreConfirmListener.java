package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Listener for a Post Score dialog button; no action on click.
 *
 */
class PostScoreConfirmListener implements DialogInterface.OnClickListener {
	final PostScoreActivity activity;
	
	PostScoreConfirmListener(PostScoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
