/*
 * Posts a score for the course in the "Course" extra. onCreate fills the course and tee labels,
 * lets RatingSlopeClickListener keep the rating and slope views in step with the hole-type
 * buttons, and sets the date to today. Meanwhile it sets up billing and asks about the one-year
 * subscription, passing this activity to PurchaseCheckListener. postScore checks the form and the
 * post limit, builds a Score with the rating and slope of the chosen holes, and saves it. It then
 * stores the course if the device does not have it yet, and returns to HandicapMainActivity.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseRepository;
import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreDao;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import store.billing.iab.util.BillingHelper;
import store.billing.iab.util.BillingResult;

/**
 * Posts a score for the course and tee of the "Course" extra, for 18 holes or either nine.
 */
public class PostScoreActivity extends Activity {

	Course course;
	/**
	 * Asks the billing service whether the one-year subscription is owned; null once destroyed.
	 */
	BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_score);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The extra must hold a Course, because the rating listener and postScore both read this
		// field later.
		course = (Course) getIntent().getExtras().get("Course");

		((TextView) findViewById(R.id.tvCourseName)).setText(course.getCourseName());
		((TextView) findViewById(R.id.tvTeeInfo)).setText("Tee: " + course.getTeeName() + " (" + course.getGender() + ")");

		RadioGroup rgHoleType = (RadioGroup) findViewById(R.id.rgHoleType);
		RatingSlopeClickListener holesListener = new RatingSlopeClickListener(this, rgHoleType,
				(TextView) findViewById(R.id.tvRating), (TextView) findViewById(R.id.tvSlope));
		findViewById(R.id.radio18Holes).setOnClickListener(holesListener);
		findViewById(R.id.radioFront9).setOnClickListener(holesListener);
		findViewById(R.id.radioBack9).setOnClickListener(holesListener);
		// Called directly once so the rating and slope show before any tap; with no button
		// checked, the 18-hole values appear.
		holesListener.onClick(rgHoleType);

		// today by default
		EditText etPlayDate = (EditText) findViewById(R.id.etPlayDate);
		// postScore parses this text with the same date format, so the default text parses back.
		etPlayDate.setText(new SimpleDateFormat(getResources().getString(R.string.simple_date_format)).format(new Date()));

		billingHelper = new BillingHelper(this);
		billingHelper.startSetup(new BillingHelper.SetupListener() {
			public void onSetupFinished(BillingResult result) {
				// onDestroy sets billingHelper to null, so a setup that finishes after the screen
				// closes stops here; a failed setup leaves the stored subscription flag unchanged.
				if (!result.isSuccess() || billingHelper == null) return;
				try {
					billingHelper.queryInventoryAsync(false, null, Arrays.asList("com.infotalk.handicap.worldoneyear"),
							new PurchaseCheckListener(PostScoreActivity.this));
				} catch (BillingHelper.BillingException e) {
					Log.d("Billing", e.toString());
				}
			}
		});
	}

	/**
	 * Stored under the key that HandicapUtils.hasExceededPostLimit reads.
	 */
	void setWorldOneYear(boolean owned) {
		// commit writes before it returns, so a later hasExceededPostLimit call in postScore sees
		// the new value.
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		edit.putBoolean("com.infotalk.handicap.worldoneyear", owned);
		edit.commit();
	}

	public void postScore(View view) {
		EditText etScore = (EditText) findViewById(R.id.etScore);
		EditText etPlayDate = (EditText) findViewById(R.id.etPlayDate);

		// The checks run in order: score entered, post limit, date parses. Each failure shows a
		// dialog and returns before anything is saved.
		if (etScore.getText().toString().isEmpty()) {
			new AlertDialog.Builder(this).setTitle("Validation Error").setMessage("Please enter your score.")
					.setPositiveButton(android.R.string.yes, new PostScoreAlertListener(this)).show();
			return;
		}
		if (HandicapUtils.hasExceededPostLimit(this)) {
			new AlertDialog.Builder(this).setTitle("Lite Version").setMessage(
					"This Lite version posts up to 20 scores. To post more, please go to Settings tab to upgrade.")
					.setPositiveButton(android.R.string.yes, new PostScoreDialogListener(this)).show();
			return;
		}

		Score score = new Score();
		try {
			score.setPlayDate(new SimpleDateFormat(getResources().getString(R.string.simple_date_format)).parse(etPlayDate.getText().toString()));
		} catch (ParseException e) {
			new AlertDialog.Builder(this).setTitle("Validation Error").setMessage("Please pick the play date.")
					.setPositiveButton(android.R.string.yes, new PostScoreConfirmListener(this)).show();
			return;
		}
		score.setScore(Integer.parseInt(etScore.getText().toString()));
		score.setCourseName(course.getCourseName());
		score.setTeeName(course.getTeeName());
		score.setGender(course.getGender());
		// Hole type, rating and slope follow the same radio choice that the rating listener shows;
		// any other id counts as 18 holes.
		switch (((RadioGroup) findViewById(R.id.rgHoleType)).getCheckedRadioButtonId()) {
		case R.id.radioFront9:
			score.setHoleType("Front 9");
			score.setRating(course.getRatingFront9());
			score.setSlope(course.getSlopeFront9());
			break;
		case R.id.radioBack9:
			score.setHoleType("Back 9");
			score.setRating(course.getRatingBack9());
			score.setSlope(course.getSlopeBack9());
			break;
		default:
			score.setHoleType("18 Holes");
			score.setRating(course.getRating18());
			score.setSlope(course.getSlope18());
		}
		// Runs after hole type, rating and slope are set and before the insert, so whatever it
		// adds to the score is saved.
		EditScoreActivity.readRoundOptions(this, score);

		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.open();
		scoreDao.insertScore(score);
		scoreDao.close();

		// A course picked from the tee list is kept on the device for the next post.
		CourseRepository courseRepo = new CourseRepository(this);
		courseRepo.open();
		// Looking the course up first keeps repeated posts on one course from storing it twice.
		if (courseRepo.findCourse(course) == null) {
			courseRepo.insertCourse(course);
		}
		courseRepo.close();

		// back to the score list, which shows the new score
		Intent intent = new Intent(this, HandicapMainActivity.class);
		// CLEAR_TOP closes the activities above an existing HandicapMainActivity, this one
		// included, so back does not return to the form.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment((EditText) v);
		newFragment.show(getFragmentManager(), "datePicker");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The setup callback tests for null after dispose to know that the screen is gone.
		billingHelper.dispose();
		billingHelper = null;
	}
}
