/*
 * Shows a saved course's name, tee, par, rating and slope, and turns the player's latest handicap
 * index into a course handicap and per-hole maximum scores. onCreate takes the Course from the
 * intent extras and calls populateCourseViews. That method fills the labels, wires the hole-type
 * radio buttons to ParUpdateClickListener, loads the latest index through HandicapCalculator and
 * then opens the par dialog. The par fields and handicapIndex are package-visible, the dialog and
 * radio listeners are handed this activity, and updateCourseHandicap does the arithmetic and
 * writes the result labels.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Date;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.ScoreDao;
import com.rennoza.android.golfhandicap.handicap.HandicapCalculator;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

public class CourseHandicapActivity extends Activity {

    /*
     * Displays the course data and the player's course handicap. Player can
     * designate the round as front 9, back 9 or 18 holes, which updates the
     * par and rating shown.
     */

    int parFront9;
    /**
     * Latest handicap index from HandicapCalculator, loaded in populateCourseViews; a value above
     * 54 is treated as having no handicap.
     */
    float handicapIndex;
    Course course;
    int parBack9;
    /**
     * Par for 18 holes, shown in the par label; updateCourseHandicap takes par as a parameter
     * instead, where zero or less means par is unknown.
     */
    int par;

    /**
     * Builds a modal par prompt with 18-hole, front-nine and back-nine fields;
     * setCancelable(false) means only OK or Cancel closes it, with OK handing the three fields to
     * SaveParDialogListener and Cancel going to ResetHandicapListener.
     */
    private void showParInputDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.par_input_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        final EditText userInputPar18 = (EditText) view
                .findViewById(R.id.etPar18);
        final EditText userInputParFront9 = (EditText) view
                .findViewById(R.id.etParFront9);
        final EditText userInputParBack9 = (EditText) view
                .findViewById(R.id.etParBack9);

        SaveParDialogListener saveListener = new SaveParDialogListener(this,
                userInputPar18, userInputParFront9, userInputParBack9);
        ResetHandicapListener resetListener = new ResetHandicapListener(this);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", saveListener)
                .setNegativeButton("Cancel", resetListener);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /** Computes the course handicap from handicap index * slope / 113 */
    final void updateCourseHandicap(float handicapIndex, int holeCount, float rating,
                              float slope, int par) {

        // Writes into the course handicap and max score labels; each invalid case shows a dialog,
        // sets the handicap label to N/A and empties the max score.
        TextView tvCourseHandicap = (TextView) findViewById(R.id.tvCourseHandicap);
        TextView tvMaxScore = (TextView) findViewById(R.id.tvMaxScore);

        // An index above 54 is taken as no handicap yet, and no course handicap is computed.
        if (handicapIndex > 54) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Validation Error")
                    .setMessage("You do not have a handicap yet\r\n")
                    .setPositiveButton(android.R.string.yes,
                            new DismissCourseHandicapListener(this)).show();

            tvCourseHandicap.setText(HandicapUtils.courseHandicapLabel(this)
                    + ": N/A");
            tvMaxScore.setText("");
        } else {

            // && binds tighter than ||, so the rating range depends on holeCount: 25-42 for nine
            // holes and 48-85 for 18, with slope 55-155 either way. A holeCount other than 9 or 18
            // skips the rating check.
            if (slope < 55 || slope > 155 || holeCount == 9
                    && (rating > 42 || rating < 25) || holeCount == 18
                    && (rating > 85 || rating < 48)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Validation Error")
                        .setMessage(
                                "Please check the following.\r\n\r\n"
                                        + "1. Rating: 48.0 - 85.0 (18 holes) \r\n"
                                        + "25.0 - 42.0 (9 holes)\r\n"
                                        + "2. Slope (no decimal): 55 - 155\r\n")
                        .setPositiveButton(android.R.string.yes,
                                new CancelCourseHandicapListener(this)).show();

                tvCourseHandicap.setText(HandicapUtils.courseHandicapLabel(this)
                        + ": N/A");
                tvMaxScore.setText("");
            } else {

                long courseHandicap = 0;

                if (par <= 0) { // par data is unknown
                    // The index is cut to one decimal before scaling: 12.37 becomes floor(123.7) /
                    // 10 = 12.3, and with slope 130 that gives 12.3 * 130 / 113 = 14.15, rounded
                    // to 14.
                    courseHandicap = Math.round(Math.floor(handicapIndex * 10.0) / 10
                            * slope / 113);
                } else {
                    // adjust handicap for total par of course
                    int multiplier = holeCount == 9 ? 2 : 1;
                    courseHandicap = Math.round(Math.floor(handicapIndex * 10.0)
                            / 10 * slope / 113 + (rating - par) * multiplier);
                }

                // A negative course handicap is a plus handicap, shown with a plus sign and its
                // absolute value, so -3 reads +3.
                if (courseHandicap < 0) {
                    tvCourseHandicap.setText(HandicapUtils
                            .courseHandicapLabel(this)
                            + ": +"
                            + (courseHandicap * -1));
                } else {
                    tvCourseHandicap.setText(HandicapUtils
                            .courseHandicapLabel(this)
                            + ": " + courseHandicap);
                }
                // The base max over par is 2 plus one per full 18 strokes, less one for a negative
                // handicap, using truncating integer division: 14 gives 0 + 2 = 2, 20 gives 1 + 2
                // = 3, and -3 gives 0 + 2 - 1 = 1.
                long maxScore = courseHandicap / 18 + 2
                        + (courseHandicap < 0 ? -1 : 0);
                // The remainder counts the holes, by stroke index, that get one more stroke.
                // Java's % keeps the sign of the dividend, so -3 % 18 is -3, and the loop lifts it
                // to 15.
                long extraScoreForPlay = courseHandicap % 18;
                // CH could be negative: CH % 18 could be 0, < 0
                while (extraScoreForPlay < 0) {
                    extraScoreForPlay += 18;
                }
                // With remainder 0 every hole shares one max; otherwise, for handicap 14, stroke
                // indexes 1-14 get +3 and the rest get +2.
                if (extraScoreForPlay == 0) {
                    tvMaxScore.setText("The max score is +" + maxScore + ".");
                } else {
                    tvMaxScore.setText("Holes with Stroke Index from 1-"
                            + extraScoreForPlay + ", the max score is +"
                            + (maxScore + 1) + ". For other holes "
                            + "the max score is +" + maxScore + ".");
                }
            }

        }
    }

    /*
     * Shows the course details, sets up the hole type buttons, loads the
     * latest handicap index and asks for the course par.
     */

    private void populateCourseViews(Course course) {

        TextView tvCourseName = (TextView) findViewById(R.id.tvCourseName);
        TextView tvTeeInfo = (TextView) findViewById(R.id.tvTeeInfo);
        TextView tvPar = (TextView) findViewById(R.id.tvPar);
        TextView tvRatingAndSlope = (TextView) findViewById(R.id.tvRatingAndSlope);

        tvCourseName.setText(course.getCourseName());
        tvTeeInfo.setText("Tee: " + course.getTeeName());

        RadioGroup rgHoleType = (RadioGroup) findViewById(R.id.rgHoleType);
        RadioButton rFront9 = (RadioButton) findViewById(R.id.radioFront9);
        RadioButton rButton18 = (RadioButton) findViewById(R.id.radio18Holes);
        RadioButton rBack9 = (RadioButton) findViewById(R.id.radioBack9);

        // The par label is built from the current par field before the par dialog has been
        // answered.
        tvPar.setText("Par (18): " + par);
        tvRatingAndSlope.setText("Rating/Slope: "
                + Float.toString(course.getRating18()) + " / "
                + Integer.toString(course.getSlope18()));

        // 18 holes is selected first, matching the 18-hole rating and slope shown above; all three
        // buttons share one ParUpdateClickListener, which is given the group and both labels.
        rFront9.setChecked(false);
        rButton18.setChecked(true);
        rBack9.setChecked(false);

        ParUpdateClickListener parListener = new ParUpdateClickListener(this,
                rgHoleType, tvPar, tvRatingAndSlope);
        rFront9.setOnClickListener(parListener);
        rButton18.setOnClickListener(parListener);
        rBack9.setOnClickListener(parListener);

        // access data from local database
        ScoreDao dao = new ScoreDao(this);
        dao.open();
        Date today = new Date();

        // buildRoundPairs runs on the rounds loaded up to today before getLatestHandicap is read.
        HandicapCalculator.buildRoundPairs(
                HandicapCalculator.loadRecentRounds(this, today), this);
        handicapIndex = HandicapCalculator.getLatestHandicap(this);
        dao.close();

        // ask for the course par
        showParInputDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_handicap);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // Without extras, course stays null and no view is filled.
        if (extras != null) {
            // The Course extra is read with a cast, so it must hold a Course instance.
            course = (Course) extras.get("Course");
            populateCourseViews(course);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up button goes back to the previous screen
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
