package com.rennoza.android.golfhandicap.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.R;

import java.util.List;

/**
 * Lists courses with name, tee, gender and 18-hole rating/slope, using the item_course layout.
 */
public class CourseAdapter extends ArrayAdapter<Course> {
    public CourseAdapter(Context context, List<Course> courses) {
        super(context, R.layout.item_course, courses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Course course = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated only when no recycled row is passed. Reused rows have their text fields
            // overwritten below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_course, parent, false);
        }
        // Lookup view for data population
        TextView tvCourseName = (TextView) convertView.findViewById(R.id.courseName);
        TextView tvTeeName = (TextView) convertView.findViewById(R.id.teeName);
        TextView tvGender = (TextView) convertView.findViewById(R.id.gender);
        TextView tvRatingSlope = (TextView) convertView.findViewById(R.id.ratingSlope);
        // Populate the data into the template view using the data object
        tvCourseName.setText(course.getCourseName());
        tvTeeName.setText(course.getTeeName());
        tvGender.setText(course.getGender());
        // A rating of 72.1f with slope 130 shows as "72.1/130".
        tvRatingSlope.setText(Float.toString(course.getRating18()) + "/" + Integer.toString(course.getSlope18()));
        // Return the completed view to render on screen
        convertView.setTag(course);

        return convertView;
    }
}
