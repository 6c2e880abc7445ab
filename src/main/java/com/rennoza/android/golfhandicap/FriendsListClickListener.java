/*
 * Dialog button listener that holds a fragment reference and does nothing on click, so the button
 * only closes the dialog.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class FriendsListClickListener implements DialogInterface.OnClickListener {

    final FriendsListFragment fragment;

    FriendsListClickListener(FriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
