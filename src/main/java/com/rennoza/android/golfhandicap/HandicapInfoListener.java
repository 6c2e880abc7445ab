package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Listener for a backup dialog button; no action on click.
 *
 */
class HandicapInfoListener implements DialogInterface.OnClickListener {
	final BackupFragment owner;

	HandicapInfoListener(BackupFragment owner) {
		this.owner = owner;
	}

	/**
	 * Empty on purpose: an AlertDialog button closes the dialog on its own.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No action required
	}
}
