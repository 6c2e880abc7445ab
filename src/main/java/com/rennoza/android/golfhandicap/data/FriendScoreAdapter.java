package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.R;
import com.rennoza.android.golfhandicap.handicap.RoundRecord;

import java.util.List;

/**
 * Lists rounds with course name and a one-line summary, using the item_friend_score layout.
 */
public class FriendScoreAdapter extends ArrayAdapter<RoundRecord> {
    public FriendScoreAdapter(Context context, List<RoundRecord> rounds) {
        super(context, R.layout.item_friend_score, rounds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RoundRecord round = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_score, parent, false);
        }
        // Lookup view for data population
        TextView tvCourseName = (TextView) convertView.findViewById(R.id.friendCourseName);
        TextView tvScoreInfo = (TextView) convertView.findViewById(R.id.scoreInfo);
        // Populate the data into the template view using the data object
        tvCourseName.setText(round.getCourseName());
        // The rating has one decimal in the default locale, so 71 shows as "71.0", or "71,0" in
        // some locales, followed by a slash and the slope.
        tvScoreInfo.setText(round.getDateText()+", "+round.getRoundType()+", Score: "+round.getStrokes()+", "+String.format("%.1f", round.getRating())+"/"+round.getSlope());
        // Return the completed view to render on screen
        convertView.setTag(round);
        return convertView;
    }
}
