package com.rennoza.android.golfhandicap;

import android.content.DialogInterface;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseRepository;

/**
 * The course form of EditCourseActivity, with its checks and defaults, for a new course.
 */
public class AddCourseActivity extends EditCourseActivity {

	/**
	 * The form starts blank, for a new course.
	 */
	@Override
	void populateForm(Course course) {
		this.course = new Course();
	}

	@Override
	DialogInterface.OnClickListener validationDialogListener() {
		return new AddCourseDialogListener(this);
	}

	@Override
	void storeCourse(CourseRepository courseRepo) {
		courseRepo.insertCourse(course);
	}
}
