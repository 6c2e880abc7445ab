package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.R;
import com.rennoza.android.golfhandicap.handicap.FriendInvitation;

import java.util.List;

/**
 * Shows one FriendInvitation per row, using the item_friend_invitation layout.
 */
public class FriendInvitationAdapter extends ArrayAdapter<FriendInvitation> {
    public FriendInvitationAdapter(Context context, List<FriendInvitation> invitations) {
        super(context, R.layout.item_friend_invitation, invitations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FriendInvitation invitation = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_invitation, parent, false);
        }
        // Lookup view for data population
        TextView tvEmail = (TextView) convertView.findViewById(R.id.friendInvitationEmail);
        TextView tvInviter = (TextView) convertView.findViewById(R.id.friendInvitationInviter);
        // Populate the data into the template view using the data object
        tvInviter.setText(invitation.getInviterFirstName()+", "+invitation.getInviterLastName());
        tvEmail.setText(invitation.getInviterEmail());
        // Return the completed view to render on screen
        return convertView;
    }
}
