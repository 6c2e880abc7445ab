/*
 * Edits a saved course: onCreate takes the Course from the intent extras, and populateForm copies
 * its name, tee, gender, ratings and slopes into the form. The save menu action runs validateForm.
 * Only if that passes does saveCourseFromForm copy the fields back into the same Course object,
 * fill defaults for empty numbers and write it through CourseRepository, after which the screen
 * closes. storeCourse and validationDialogListener are the package-visible, overridable steps
 * through which the write and the error dialog go.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseRepository;

public class EditCourseActivity extends Activity {

    /**
     * Course being edited; saveCourseFromForm writes the form into this same object before storing
     * it.
     */
    Course course;

    /**
     * Called only after validateForm passed, and that check parses every non-empty number with the
     * same parsers, so the parsing here does not throw.
     */
    private void saveCourseFromForm() {
        EditText etCourseName = (EditText) findViewById(R.id.etCourseName);
        EditText etTeeName = (EditText) findViewById(R.id.etTeeName);
        RadioGroup rbGroup = (RadioGroup) findViewById(R.id.rgGender);
        EditText etRating18Name = (EditText) findViewById(R.id.etRating18);
        EditText etSlope18Name = (EditText) findViewById(R.id.etSlope18);
        EditText etRatingFront9Name = (EditText) findViewById(R.id.etRatingFront9);
        EditText etSlopeFront9Name = (EditText) findViewById(R.id.etSlopeFront9);
        EditText etRatingBack9Name = (EditText) findViewById(R.id.etRatingBack9);
        EditText etSlopeBack9Name = (EditText) findViewById(R.id.etSlopeBack9);

        course.setCourseName(etCourseName.getText().toString());
        course.setTeeName(etTeeName.getText().toString());
        // Any choice other than the female button, including no choice, stores M.
        if (rbGroup.getCheckedRadioButtonId() != R.id.radioFemale) {
            course.setGender("M");
        } else {
            course.setGender("F");
        }

        // Empty numeric fields fall back to defaults: rating 72 and slope 113 for 18 holes, and
        // rating 36 and slope 113 for each nine.
        if (etRating18Name.getText().toString().isEmpty()) {
            course.setRating18(72);
        } else {
            course.setRating18(Float.parseFloat(etRating18Name.getText()
                    .toString()));
        }

        if (etSlope18Name.getText().toString().isEmpty()) {
            course.setSlope18(113);
        } else {
            course.setSlope18(Integer.parseInt(etSlope18Name.getText()
                    .toString()));
        }

        if (etRatingFront9Name.getText().toString().isEmpty()) {
            course.setRatingFront9(36);
        } else {
            course.setRatingFront9(Float.parseFloat(etRatingFront9Name
                    .getText().toString()));
        }

        if (etSlopeFront9Name.getText().toString().isEmpty()) {
            course.setSlopeFront9(113);
        } else {
            course.setSlopeFront9(Integer.parseInt(etSlopeFront9Name.getText()
                    .toString()));
        }

        if (etRatingBack9Name.getText().toString().isEmpty()) {
            course.setRatingBack9(36);
        } else {
            course.setRatingBack9(Float.parseFloat(etRatingBack9Name.getText()
                    .toString()));
        }

        if (etSlopeBack9Name.getText().toString().isEmpty()) {
            course.setSlopeBack9(113);
        } else {
            course.setSlopeBack9(Integer.parseInt(etSlopeBack9Name.getText()
                    .toString()));
        }

        // The repository is opened just for this write and closed right after.
        CourseRepository courseRepo = new CourseRepository(this);
        courseRepo.open();
        storeCourse(courseRepo);
        courseRepo.close();
    }

    /**
     * AddCourseActivity inserts the course instead.
     */
    void storeCourse(CourseRepository courseRepo) {
        courseRepo.updateCourse(course);
    }

    DialogInterface.OnClickListener validationDialogListener() {
        return new DismissEditCourseListener(this);
    }

    /**
     * Fills the form from a course; any gender other than M, compared ignoring case, checks the
     * female button, matching the M or F that saveCourseFromForm stores.
     */
    void populateForm(Course course) {

        EditText etCourseName = (EditText) findViewById(R.id.etCourseName);
        EditText etTeeName = (EditText) findViewById(R.id.etTeeName);
        RadioButton rbM = (RadioButton) findViewById(R.id.radioMale);
        RadioButton rbF = (RadioButton) findViewById(R.id.radioFemale);
        EditText etRating18Name = (EditText) findViewById(R.id.etRating18);
        EditText etSlope18Name = (EditText) findViewById(R.id.etSlope18);
        EditText etRatingFront9Name = (EditText) findViewById(R.id.etRatingFront9);
        EditText etSlopeFront9Name = (EditText) findViewById(R.id.etSlopeFront9);
        EditText etRatingBack9Name = (EditText) findViewById(R.id.etRatingBack9);
        EditText etSlopeBack9Name = (EditText) findViewById(R.id.etSlopeBack9);

        etCourseName.setText(course.getCourseName());
        etTeeName.setText(course.getTeeName());

        if (course.getGender().equalsIgnoreCase("M")) {
            rbM.setChecked(true);
            rbF.setChecked(false);
        } else {
            rbM.setChecked(false);
            rbF.setChecked(true);
        }
        // Numbers are shown through Float.toString and Integer.toString, so a rating of 72 appears
        // as 72.0, a string that validateForm and saveCourseFromForm parse back.
        etRating18Name.setText(Float.toString(course.getRating18()));
        etSlope18Name.setText(Integer.toString(course.getSlope18()));
        etRatingFront9Name.setText(Float.toString(course.getRatingFront9()));
        etSlopeFront9Name.setText(Integer.toString(course.getSlopeFront9()));
        etRatingBack9Name.setText(Float.toString(course.getRatingBack9()));
        etSlopeBack9Name.setText(Integer.toString(course.getSlopeBack9()));
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure in a dialog; the
     * result tells onOptionsItemSelected whether to save.
     */
    private boolean validateForm() {

        boolean valid = false;
        String message = "";
        EditText etCourseName = (EditText) findViewById(R.id.etCourseName);
        EditText etTeeName = (EditText) findViewById(R.id.etTeeName);
        EditText etRating18Name = (EditText) findViewById(R.id.etRating18);
        EditText etSlope18Name = (EditText) findViewById(R.id.etSlope18);
        EditText etRatingFront9Name = (EditText) findViewById(R.id.etRatingFront9);
        EditText etSlopeFront9Name = (EditText) findViewById(R.id.etSlopeFront9);
        EditText etRatingBack9Name = (EditText) findViewById(R.id.etRatingBack9);
        EditText etSlopeBack9Name = (EditText) findViewById(R.id.etSlopeBack9);

        // Names are required, but empty rating and slope fields pass and get defaults in
        // saveCourseFromForm.
        if (etCourseName.getText().toString().isEmpty()
                || etTeeName.getText().toString().isEmpty()) {
            message = "Invalid course name or tee name";
        } else try {
            // Bounds are inclusive and match CourseHandicapActivity: 18-hole rating 48-85,
            // nine-hole ratings 25-42, whole-number slopes 55-155. Text that is no such number
            // fails too.
            if (!etRating18Name.getText().toString().isEmpty()
                    && (Float.parseFloat(etRating18Name.getText().toString()) < 48 || (Float
                    .parseFloat(etRating18Name.getText().toString()) > 85))) {
                // For example, an 18-hole rating of 47.9 fails, 48 passes and 85.1 fails.
                message = "Invalid rating (18 holes)";
            } else if (!etRatingFront9Name.getText().toString().isEmpty()
                    && (Float
                    .parseFloat(etRatingFront9Name.getText().toString()) < 25 || Float
                    .parseFloat(etRatingFront9Name.getText().toString()) > 42)) {
                message = "Invalid rating (Front 9)";
            } else if (!etRatingBack9Name.getText().toString().isEmpty()
                    && (Float
                    .parseFloat(etRatingBack9Name.getText().toString()) < 25 || Float
                    .parseFloat(etRatingBack9Name.getText().toString()) > 42)) {
                message = "Invalid rating (Back 9)";
            } else if (!etSlope18Name.getText().toString().isEmpty()
                    && (Integer.parseInt(etSlope18Name.getText().toString()) < 55 || Integer
                    .parseInt(etSlope18Name.getText().toString()) > 155)) {
                // Slopes parse as int, so a value like 113.5 throws NumberFormatException and the
                // catch message is shown instead of this one.
                message = "Invalid rating (18 holes)";
            } else if (!etSlopeFront9Name.getText().toString().isEmpty()
                    && (Integer.parseInt(etSlopeFront9Name.getText().toString()) < 55 || Integer
                    .parseInt(etSlopeFront9Name.getText().toString()) > 155)) {
                message = "Invalid rating (front 9)";
            } else if (!etSlopeBack9Name.getText().toString().isEmpty()
                    && (Integer.parseInt(etSlopeBack9Name.getText().toString()) < 55 || Integer
                    .parseInt(etSlopeBack9Name.getText().toString()) > 155)) {
                message = "Invalid rating (back 9)";
            } else {
                // Reached only when every non-empty number parsed and was in range.
                valid = true;
            }
        } catch (NumberFormatException e) {
            // Any unparseable number in any field ends here with one shared message.
            message = "Invalid rating or slope";
        }

        if (!valid) {
            // The button handler comes from validationDialogListener, which returns a
            // DismissEditCourseListener here.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Validation Error").setMessage(message)
                    .setPositiveButton(android.R.string.yes, validationDialogListener()).show();
        }

        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_course);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The Course extra is cast directly, so it must hold a Course.
            course = (Course) extras.get("Course");
        }
        populateForm(course);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_course, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up returns to the previous screen without saving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // On a failed check the event is still consumed, and the screen stays open behind the
        // error dialog; on success the course is written before onBackPressed leaves.
        if (id == R.id.action_save) {
            // validate input before saving

            if (validateForm()) {
                saveCourseFromForm();
                onBackPressed();
                return true;
            } else {
                return true;
            }

        }

        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities stacked above an existing
        // HandicapMainActivity, so Home does not pile a new main screen on top of this one.
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, HandicapMainActivity.class);
            // clear stack of previous activities
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
