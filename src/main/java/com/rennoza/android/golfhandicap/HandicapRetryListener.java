package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Start the backup task again.
 *
 */
class HandicapRetryListener implements DialogInterface.OnClickListener {
	final BackupFragment owner;

	HandicapRetryListener(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new BackupUploadTask is created for each tap, because an AsyncTask instance can run only
		// once.
		owner.new BackupUploadTask().execute();
	}
}
