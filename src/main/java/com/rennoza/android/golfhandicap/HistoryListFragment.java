/*
 * Shows the handicap history in a list under a header row, in the reverse of the order
 * HandicapCalculator returns it. The options-menu chart action opens HistoryChartActivity, or
 * shows a no-handicap notice when the history is empty.
 */
package com.rennoza.android.golfhandicap;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rennoza.android.golfhandicap.data.HistoryAdapter;
import com.rennoza.android.golfhandicap.handicap.HandicapCalculator;
import com.rennoza.android.golfhandicap.handicap.HandicapEntry;

import java.util.Collections;
import java.util.List;

public class HistoryListFragment extends ListFragment {
	/**
	 * Set in onActivityCreated and read by the chart action.
	 */
	List<HandicapEntry> history;
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState);
		// Initialize the score header
		View headerView = getActivity().getLayoutInflater().inflate( R.layout.item_history_header, null);
		// The header is added before setListAdapter, as older ListView versions require. It also
		// shifts every list position down by one.
		this.getListView().addHeaderView( headerView);
		

		history = HandicapCalculator.buildHandicapHistory( getActivity());
        // Reversed in place, so the adapter shows the calculator's last entry at the top.
        Collections.reverse( history);
        setListAdapter(new HistoryAdapter( getActivity(), history));
        setHasOptionsMenu( true);
        // An empty history shows a notice rather than a bare header; EmptyClickListener receives
        // its button click.
        if(history.size() <= 0)
        new AlertDialog.Builder( this.getActivity())
				.setTitle( "No Handicap").setMessage(
						"Handicap requires at least 5 18-hole scores, please tap top/left icon to go to Post screen to post your scores.")
				.setPositiveButton(android.R.string.yes, new EmptyClickListener(this))
				.show();
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
		// Clearing first drops items the host activity added, so only the history menu shows while
		// this fragment is displayed.
		menu.clear();
		inflater.inflate( R.menu.history, menu);
		super.onCreateOptionsMenu( menu, inflater);
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView( inflater, container, savedInstanceState);
	}

	@Override
	public void onListItemClick( ListView l, View v, int position,
			long id) {
		
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem menuItem) {
		switch( menuItem.getItemId()) {
		case R.id.action_chart:
			// history is set in onActivityCreated, so this relies on that having run first.
			if(history.size() <= 0){
				new AlertDialog.Builder( this.getActivity())
						.setTitle( "No Handicap").setMessage(
						"Handicap requires at least 5 18-hole scores, please tap top/left icon to go to Post screen to post your scores.")
						.setPositiveButton(android.R.string.yes, new NoHandicapDialogListener(this))
						.show();
			}else {
				startActivity(new Intent(this.getActivity(), HistoryChartActivity.class));
			}
			return true;
		default: break;
		}
		return super.onOptionsItemSelected( menuItem);
	}
	
}
