package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

/**
 * Listener for a Search dialog button; no action on click.
 *
 */
class SearchDialogListener implements DialogInterface.OnClickListener {
	final SearchActivity.SearchTask searchTask;
	
	SearchDialogListener(SearchActivity.SearchTask searchTask) {
		this.searchTask = searchTask;
	}
	
	/**
	 * Empty on purpose: an AlertDialog button closes the dialog on its own.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No special handling required
	}
}
