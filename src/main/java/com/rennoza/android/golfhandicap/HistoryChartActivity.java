/*
 * Builds the handicap history on create and shows it in a full-screen HistoryChartView; the up
 * arrow goes back.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.rennoza.android.golfhandicap.handicap.HandicapCalculator;

/**
 * Draws the handicap history, oldest first, as a line chart.
 */
public class HistoryChartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The history is built once, so scores posted while the chart is open appear only after it
		// is reopened.
		setContentView(new HistoryChartView(this, HandicapCalculator.buildHandicapHistory(this)));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
