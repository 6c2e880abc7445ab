/*
 * Lists a friend's rounds, parsed from the JSON array string passed in the scoresJson extra. Each
 * array entry becomes a RoundRecord. The list is bound to a FriendScoreAdapter only when at least
 * one record was parsed; otherwise no adapter is set.
 */
package com.rennoza.android.golfhandicap;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.rennoza.android.golfhandicap.data.FriendScoreAdapter;
import com.rennoza.android.golfhandicap.handicap.RoundRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendScoresActivity extends ListActivity {
	
	String scoresJson;
	List<RoundRecord> scores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_scores);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			scoresJson = extras.getString("scoresJson");
			
			// The list is created before parsing and filled one entry at a time, so a failure part
			// way keeps the records before it. For example, if the third entry lacks slope, the
			// first two are still shown.
			scores = new ArrayList<RoundRecord>();

			try
			{
				JSONArray jArray = new JSONArray(scoresJson);
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject scoreObj = jArray.getJSONObject(i);
					String courseNameString = scoreObj.getString("courseName");
					String dateTextString = scoreObj.getString("playDate");
					String roundTypeString = scoreObj.getString("holeType");
					int strokes = scoreObj.getInt("score");
					double rating = scoreObj.getDouble("rating");
					int slope = scoreObj.getInt("slope");
					
					RoundRecord roundRecord = new RoundRecord();
					roundRecord.setCourseName(courseNameString);
					roundRecord.setDateText(dateTextString);
					roundRecord.setRoundType(roundTypeString);
					roundRecord.setStrokes(strokes);
					// The rating is read as a double and narrowed to float for RoundRecord.
					roundRecord.setRating((float)rating);
					roundRecord.setSlope(slope);
					
					scores.add(roundRecord);
				}
			}
			catch (Exception e)
			{
				Log.d("Get Friend Scores", e.toString());
			}
		}
		
		// scores is null when the intent has no extras. It is empty when the string is an empty
		// array or its first entry fails to parse.
		if(scores != null && scores.size() > 0)
		{
			FriendScoreAdapter friendScoreAdapter = new FriendScoreAdapter(this, scores);
			
			setListAdapter(friendScoreAdapter);
		}
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	// app icon in action bar clicked; go back
	    	onBackPressed();
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
	
}
