package com.rennoza.android.golfhandicap;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreAdapter;
import com.rennoza.android.golfhandicap.data.ScoreDao;
import com.rennoza.android.golfhandicap.handicap.HandicapCalculator;
import com.rennoza.android.golfhandicap.handicap.HandicapRound;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;
import com.rennoza.android.golfhandicap.handicap.ScoreUploader;

/**
 * Manage Scores tab view.<br>
 *
 * Lists all posted scores together with the current handicap.
 */
public class ScoreListFragment extends ListFragment {
	
	/**
	 * Opened in onActivityCreated and kept open so that onResume can reload scores, until
	 * onDestroyView closes it.
	 */
	private ScoreDao scoreDatabase;
	/**
	 * onResume refills this list in place instead of replacing it.
	 */
	private List<Score> scores;
	ScoreAdapter scoreAdapter = null;

	/**
	 * Load all scores from the score database into the adapter, show the handicap, add header and footer views,
	 * start the score upload and show an alert if no score has been posted yet.
	 * 
	 * @param savedInstanceState Saved state
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		scoreDatabase = new ScoreDao(getActivity());
		scoreDatabase.open();
		scores = scoreDatabase.listAll();

		// Rounds are loaded relative to the current date and paired for display beside the scores.
		List<HandicapRound> displayRounds = HandicapCalculator.buildRoundPairs(HandicapCalculator.loadRecentRounds(getActivity(), new Date()), getActivity());
		float displayHandicap = HandicapCalculator.getLatestHandicap(getActivity());

		scoreAdapter = new ScoreAdapter(getActivity(), scores);
		scoreAdapter.setResults(displayRounds);

		View header = getActivity().getLayoutInflater().inflate(R.layout.item_score_header, null);
		// The header takes position 0, so score rows start at position 1.
		getListView().addHeaderView(header);
		
		TextView handicapView = (TextView)getActivity().findViewById(R.id.scoreListHandicap);
		handicapView.setText("My Handicap: " + HandicapUtils.formatHandicap(displayHandicap));

		TextView diffView = (TextView)getActivity().findViewById(R.id.diff);
		diffView.setText(HandicapUtils.differentialLabel(getActivity()));

		View footer = getActivity().getLayoutInflater().inflate(R.layout.item_score_footer, null);
		// The footer takes the last position, which onListItemClick ignores.
		getListView().addFooterView(footer);

		scoreAdapter.setNotifyOnChange(true);
		setListAdapter(scoreAdapter);

		ScoreUploader uploader = new ScoreUploader();
		// An upload starts every time the fragment's activity is created.
		uploader.startUpload(getActivity());
		
		// Shown only when no score is stored at all.
		if(scores.size() == 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("No Score");
			alert.setMessage("Handicap requires at least 5 18-hole scores, please tap top/left icon to go to Post screen to post your scores.");
			alert.setPositiveButton(android.R.string.yes, new NoScoreDialogListener(this));
			alert.show();
		}
	}
	
	/**
	 * Open the tapped score for editing; header and footer rows are ignored.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		int itemCount = getListView().getCount();
		// This skips the header and footer. For example, 3 scores give a count of 5; positions 1
		// to 3 open scores, while 0 and 4 are ignored.
		if((position < 1) || (position >= itemCount - 1))
			return;

	    Score tag = (Score) v.getTag();
	    
		Intent intent = new Intent(getActivity(), EditScoreActivity.class);
		intent.putExtra("scoreId", tag.getScoreId());
		startActivity(intent);
		
	}

	/**
	 * Reload scores table and refresh handicap.
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Refilled in place. onResume also runs right after onActivityCreated, so scores load
		// twice on the first display.
		scores.clear();
		scores.addAll(scoreDatabase.listAll());

		List<HandicapRound> displayRounds = HandicapCalculator.buildRoundPairs(HandicapCalculator.loadRecentRounds(getActivity(), new Date()), getActivity());
		float displayHandicap = HandicapCalculator.getLatestHandicap(getActivity());

		scoreAdapter.setResults(displayRounds);
		scoreAdapter.notifyDataSetChanged();

		TextView tvHandicap = (TextView) getActivity().findViewById(R.id.scoreListHandicap);
		tvHandicap.setText("My Handicap: " + HandicapUtils.formatHandicap(displayHandicap));

		TextView diff = (TextView) getActivity().findViewById(R.id.diff);
		diff.setText(HandicapUtils.differentialLabel(getActivity()));
	}

	/**
	 * onActivityCreated opens the database again when the view is made anew.
	 */
	@Override
	public void onDestroyView() {
		scoreDatabase.close();
		super.onDestroyView();
	}

}
