package com.rennoza.android.golfhandicap;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseAdapter;
import com.rennoza.android.golfhandicap.data.CourseRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Post tab: lists the courses stored on the device. Tapping a course offers to post a score, show
 * the course handicap or edit the course; the menu opens the course search and the add form.
 */
public class CourseListFragment extends ListFragment {

	private CourseRepository courseRepository;
	/**
	 * onResume refills this list in place, so courses added or edited elsewhere show on return.
	 */
	private List<Course> courses = new ArrayList<Course>();
	private CourseAdapter courseAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		courseRepository = new CourseRepository(getActivity());
		courseRepository.open();
		courseAdapter = new CourseAdapter(getActivity(), courses);
		setListAdapter(courseAdapter);
		setEmptyText("No course yet. Search for a course or add one from the menu.");
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		courses.clear();
		courses.addAll(courseRepository.getAllCourses());
		courseAdapter.notifyDataSetChanged();
	}

	/**
	 * Offers the three screens for the tapped course, each opened with it as the "Course" extra.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final Course course = (Course) v.getTag();
		final Class<?>[] screens = {PostScoreActivity.class, CourseHandicapActivity.class, EditCourseActivity.class};

		new AlertDialog.Builder(getActivity())
				.setTitle(course.getCourseName())
				.setItems(new String[] {"Post score", "Course handicap", "Edit course"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), screens[which]);
						intent.putExtra("Course", course);
						startActivity(intent);
					}
				})
				.show();
	}

	/**
	 * onActivityCreated opens the repository again when the view is made anew.
	 */
	@Override
	public void onDestroyView() {
		courseRepository.close();
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.course, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			return true;
		case R.id.action_add_course:
			startActivity(new Intent(getActivity(), AddCourseActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
