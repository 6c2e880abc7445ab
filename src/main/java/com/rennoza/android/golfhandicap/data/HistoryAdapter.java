package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.R;
import com.rennoza.android.golfhandicap.handicap.HandicapEntry;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists handicap history with play date, round count and handicap, using the item_history layout.
 */
public class HistoryAdapter extends ArrayAdapter<HandicapEntry> {
    public HistoryAdapter(Context context, List<HandicapEntry> handicapHistory) {
        super(context, R.layout.item_history, handicapHistory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        HandicapEntry historyEntry = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_history, parent, false);
        }
        // Lookup view for data population
        TextView tvPlayDate = (TextView) convertView.findViewById(R.id.playDate);
        TextView tvRound = (TextView) convertView.findViewById(R.id.round);
        TextView tvHandicap = (TextView) convertView.findViewById(R.id.handicap);
        // Populate the data into the template view using the data object
        SimpleDateFormat sdf = new SimpleDateFormat(getContext().getResources().getString(R.string.simple_date_format));
        tvPlayDate.setText(sdf.format(historyEntry.getDate()));
        // Double.toString always shows a decimal part, so 20 rounds show as "20.0".
        tvRound.setText(Double.toString(historyEntry.getRoundCount()));
        tvHandicap.setText(HandicapUtils.formatHandicap(historyEntry.getHandicap()));
        // Return the completed view to render on screen
        return convertView;
    }
}
