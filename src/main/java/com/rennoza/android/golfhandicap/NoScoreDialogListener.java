package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Catch OK on No Score alert
 *
 */
class NoScoreDialogListener implements DialogInterface.OnClickListener {
	final ScoreListFragment fragment;

	NoScoreDialogListener(ScoreListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * OK only closes the No Score alert, which AlertDialog does itself.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No action required
	}
}
