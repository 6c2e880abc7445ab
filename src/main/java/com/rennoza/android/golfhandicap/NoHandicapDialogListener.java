/*
 * Handles a button click on the history chart's no-handicap dialog; it keeps its fragment and does
 * nothing on click.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class NoHandicapDialogListener implements DialogInterface.OnClickListener {
	final HistoryListFragment fragment;
	
	NoHandicapDialogListener( HistoryListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which) {
		
	}
}
