/*
 * Dialog button listener that keeps the FriendInvitationsActivity passed in; its onClick body is
 * empty, so a click runs no code here.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class DismissFriendInvitationsListener implements DialogInterface.OnClickListener {
    DismissFriendInvitationsListener(FriendInvitationsActivity activity) {
        this.activity = activity;
    }

    final FriendInvitationsActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
