/*
 * Builds a two-row settings list, an upgrade row and a version row, and opens
 * BillingFullVersionActivity when the first row is tapped.
 */
package com.rennoza.android.golfhandicap;

import android.app.ListFragment;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

/**
 * Settings tab: the upgrade row opens BillingFullVersionActivity; the version row tells when the
 * update check found a newer version.
 */
public class SettingsFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String versionName = "";
		try {
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (NameNotFoundException ex) {
			Log.v("", ex.getMessage());
		}
		// Both rows are built once here, so an update found later shows only when the fragment's
		// activity is created again.
		String[] titles = {"Upgrade", "Version " + versionName};
		// A blank subtitle hides the subtitle view.
		String[] subtitles = {"One-year subscription: post more than 20 scores",
				HandicapUtils.getUpdateState(getActivity()) == 1 ? "A newer version is available" : ""};
		setListAdapter(new SettingsListAdapter(getActivity(), titles, subtitles, new int[] {0, 0}));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions follow the titles array with no header row, so 0 is Upgrade; tapping the
		// version row does nothing.
		if (position == 0) {
			startActivity(new Intent(getActivity(), BillingFullVersionActivity.class));
		}
	}
}
