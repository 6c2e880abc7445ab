/*
 * Displays courses in a search list, one row per Course showing its name and a "city, state" line,
 * reusing the recycled row view when the list supplies one.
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

public class SearchCourseAdapter extends ArrayAdapter<Course> {
	public SearchCourseAdapter(Context context, List<Course> courses) {
		super(context, R.layout.item_search_course, courses);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Course course = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_search_course, parent, false);
		}
		
		TextView courseName = (TextView) convertView.findViewById(R.id.courseName);
		TextView cityAndState = (TextView) convertView.findViewById(R.id.cityAndState);
		
		courseName.setText(course.getCourseName());
		cityAndState.setText(course.getCity() + ", " + course.getState());
		
		// Stores the Course on the row so it can be fetched back with getTag.
		convertView.setTag(course);
		return convertView;
	}
}
