/*
 * Lists the tees of a course, one Course per row, with tee name, gender and the 18-hole rating and
 * slope; the nine-hole values are not displayed.
 */
package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.R;

import java.util.List;

public class TeeAdapter extends ArrayAdapter<Course> {
	public TeeAdapter(Context context, List<Course> tees) {
		super(context, R.layout.item_tee_list, tees);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Course course = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_tee_list, parent, false);
		}
		
		TextView teeName = (TextView) convertView.findViewById(R.id.teeName);
		TextView gender = (TextView) convertView.findViewById(R.id.gender);
		TextView rating = (TextView) convertView.findViewById(R.id.rating);
		TextView slope = (TextView) convertView.findViewById(R.id.slope);
		
		teeName.setText(course.getTeeName());
		gender.setText(course.getGender());
		// Float.toString prints the plain float, e.g. 72.3, with no fixed decimal count, unlike
		// the one-decimal format in ScoreAdapter.
		rating.setText(Float.toString(course.getRating18()));
		slope.setText(Integer.toString(course.getSlope18()));
		
		// The row's tag carries its Course for retrieval with getTag.
		convertView.setTag(course);
		return convertView;
	}
}
