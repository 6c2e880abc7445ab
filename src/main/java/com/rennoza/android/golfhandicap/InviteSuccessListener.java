/*
 * Dialog button listener that keeps the FriendInviteActivity.SendInviteTask it is built with in a
 * final field.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class InviteSuccessListener implements DialogInterface.OnClickListener {
    InviteSuccessListener(FriendInviteActivity.SendInviteTask inviteTask) {
        this.inviteTask = inviteTask;
    }

    final FriendInviteActivity.SendInviteTask inviteTask;

    /**
     * Clicking takes no action here; the dialog closes itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
