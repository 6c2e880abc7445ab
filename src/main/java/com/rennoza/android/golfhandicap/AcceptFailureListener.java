/*
 * Dialog button listener that keeps the AcceptInvitationTask it was built with; its onClick body
 * is empty, so a click runs nothing here.
 */
package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

class AcceptFailureListener implements DialogInterface.OnClickListener {
    AcceptFailureListener(FriendInvitationActionActivity.AcceptInvitationTask invitationAction) {
        this.invitationAction = invitationAction;
    }

    final FriendInvitationActionActivity.AcceptInvitationTask invitationAction;

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
