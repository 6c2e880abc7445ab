package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.R;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;
import com.rennoza.android.golfhandicap.handicap.PlayerProfile;

import java.util.List;

/**
 * Lists friends with name and formatted handicap, using the item_friend layout.
 */
public class FriendAdapter extends ArrayAdapter<PlayerProfile> {
    public FriendAdapter(Context context, List<PlayerProfile> profiles) {
        super(context, R.layout.item_friend, profiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        PlayerProfile profile = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend, parent, false);
        }
        // Lookup view for data population
        TextView tvFriendName = (TextView) convertView.findViewById(R.id.friendName);
        TextView tvFriendHandicap = (TextView) convertView.findViewById(R.id.friendHandicap);
        // Populate the data into the template view using the data object
        tvFriendName.setText(profile.getName());
        // The handicap type follows the handicap with no separator. A type holding the text "null"
        // shows nothing after the handicap.
        tvFriendHandicap.setText(HandicapUtils.formatHandicap(profile.getHandicap())+(profile.getHandicapType().equals("null")?"":profile.getHandicapType()));
        // Return the completed view to render on screen
        return convertView;
    }
}
