/*
 * Turns a list of Score objects into list rows showing date, score, hole type, differential,
 * counting position and course with rating and slope. The score and position columns depend on the
 * HandicapRound list given to setResults. adjustedLabel and positionLabel match each row to a
 * round by scoreId, checking both the round and its partner.
 */
package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.R;
import com.rennoza.android.golfhandicap.handicap.HandicapRound;

import java.text.SimpleDateFormat;
import java.util.List;

public class ScoreAdapter extends ArrayAdapter<Score> {
	/**
	 * Must be set through setResults before the first getView, since both label helpers iterate
	 * it.
	 */
	private List<HandicapRound> results;

	public ScoreAdapter(Context context, List<Score> scores) {
		super(context, R.layout.item_score, scores);
	}

	/**
	 * Maps the three hole types to short codes; any other value gives an empty label.
	 */
	private String holeLabel( String holeLabel ) {
		if (holeLabel.equals( "18 Holes" )) {
			return "18";
		} else if (holeLabel.equals("Front 9")) {
			return "F9";
		} else if (holeLabel.equals("Back 9")) {
			return "B9";
		} else {
			return "";
		}
	}

	/**
	 * Appends "C" when the score belongs to a counted round, as either the round or its partner.
	 * A counted 18-hole round matched by its own id returns the bare score before this check
	 * runs.
	 */
	private String adjustedLabel( List<HandicapRound> results, Score score ) {
		// The first counted round that matches decides and uncounted rounds are skipped, so a
		// score in no counted round shows as the bare number, e.g. 92.
		for( HandicapRound round : results ) {
			if( round.isCounted() ) {
				if( round.getRound().getHoleType().equalsIgnoreCase( "18 Holes" ) 
						&& round.getRound().getScoreId() == score.getScoreId() ) {
					return Integer.toString( score.getScore() );
				}
				if( round.getRound().getScoreId() == score.getScoreId() 
						|| ( round.getPartner() != null && round.getPartner().getScoreId() == score.getScoreId() ) ) {
					return Integer.toString( score.getScore() ) + "C";
				}
			}
		}
		return Integer.toString( score.getScore() );
	}
	
	// position of the score in the results if it is counted, "*" otherwise
	private String positionLabel( List<HandicapRound> results, Score score ) {
		// Position is the 1-based index in results with uncounted rounds included, so if the first
		// round is not counted and the second is, the second shows "2".
		int position = 0;
		for( HandicapRound round : results ) {
			position++;
			if( round.getRound().getScoreId() == score.getScoreId() 
					|| ( round.getPartner() != null && round.getPartner().getScoreId() ==  score.getScoreId() ) ) {
				if( round.isCounted() ) {
					return Integer.toString( position );
				} else {
					return "*";
				}
			}
		}
		// A score found in no round yields null.
		return null;
	}
	
	public void setResults( List<HandicapRound> results ) {
		this.results = results;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Score score = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_score, parent, false);
		}

		TextView playDate = (TextView) convertView.findViewById(R.id.playDate);
		TextView scoreView = (TextView) convertView.findViewById(R.id.score);
		TextView holeType = (TextView) convertView.findViewById(R.id.holeType);
		TextView diff = (TextView) convertView.findViewById(R.id.diff);
		TextView used = (TextView) convertView.findViewById(R.id.used);
		TextView courseName = (TextView) convertView.findViewById(R.id.courseName);
		
		// The pattern comes from the simple_date_format resource and the default locale, and a new
		// formatter is built for each row.
		SimpleDateFormat format = new SimpleDateFormat(getContext().getResources().getString(R.string.simple_date_format));
		playDate.setText(format.format(score.getPlayDate()));
		scoreView.setText(adjustedLabel(results, score));
		holeType.setText(holeLabel(score.getHoleType()));
		// differential: (score - rating) * 113 / slope, rounded to one decimal
		diff.setText(Double.toString(Math.round((score.getScore() - score.getRating()) * 113 / (float)score.getSlope() * 10.0) / 10.0));
		used.setText( positionLabel( results, score ) );
		
		// The rating always shows one decimal in the default locale, e.g. 72.0/130.
		String tee = String.format("%.1f", score.getRating() ) + "/" + Integer.toString( score.getSlope() );
		courseName.setText(score.getCourseName() + " (" + tee + ")");
		
		convertView.setTag(score);
		return convertView;
	}
}
