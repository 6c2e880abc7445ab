/*
 * Dialog button listener that keeps the RejectInvitationTask it was built with; its onClick body
 * is empty, so a click runs nothing here.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class RejectSuccessListener implements DialogInterface.OnClickListener {
    RejectSuccessListener(final FriendInvitationActionActivity.RejectInvitationTask invitationOption) {
        this.invitationOption = invitationOption;
    }

    final FriendInvitationActionActivity.RejectInvitationTask invitationOption;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
