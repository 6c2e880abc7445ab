/*
 * Dialog click listener that calls restoreBackup on the BackupFragment it was built with.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Restore the backup.
 *
 */
class HandicapReloadListener implements DialogInterface.OnClickListener {
	final BackupFragment owner;

	HandicapReloadListener(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ignores which button was pressed.
		owner.restoreBackup();
	}
}
