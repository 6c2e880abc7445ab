/*
 * Edits one stored score. onCreate loads the score named by the "scoreId" extra through ScoreDao
 * and fills the form. The save menu item copies the form back into that same Score object and
 * writes it with updateScore, and delete removes that object; after either one, the activity
 * leaves through onBackPressed. The score field is the state shared between loading and the menu
 * handler, so it stays null when the activity starts without extras. The play date is formatted
 * and parsed with the same pattern string resource, so text written by populateForm parses back.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EditScoreActivity extends Activity {

	/**
	 * Reassigned on each load or delete; each use opens it, makes one call and closes it again.
	 */
	private ScoreDao database;
	/**
	 * Loaded once in onCreate; save and delete both act on this same in-memory object.
	 */
	private Score score;
	
	private void populateForm(Score score) {
		TextView tvCourseName = (TextView) findViewById(R.id.tvCourseName);
		EditText etScore = (EditText) findViewById(R.id.etScore);
	    EditText etPlayDate = (EditText) findViewById(R.id.etPlayDate);
	    
	    RadioButton radio1st = (RadioButton) findViewById(R.id.radio1st);
    	RadioButton radio2nd = (RadioButton) findViewById(R.id.radio2nd);
    	RadioButton radio3rd = (RadioButton) findViewById(R.id.radio3rd);
    	RadioButton radioHome = (RadioButton) findViewById(R.id.radioHome);
    	RadioButton radioAway = (RadioButton) findViewById(R.id.radioAway);
    	RadioButton radioTournament = (RadioButton) findViewById(R.id.radioTournament);
    	
	    tvCourseName.setText(score.getCourseName());
	    etScore.setText(Integer.toString(score.getScore()));
		
	    // Same pattern resource that saveScore parses with, so the shown text is in the form the
	    // save path expects.
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.simple_date_format));
	    etPlayDate.setText(simpleDateFormat.format(score.getPlayDate()));
	    
	    // Any stored value outside 1 to 3 shows as the first round, matching the default
	    // readRoundOptions writes back.
	    switch (score.getSameDayRound()) {
		case 1:
			radio1st.setChecked(true);
			radio2nd.setChecked(false);
			radio3rd.setChecked(false);
			break;
			
		case 2:
			radio1st.setChecked(false);
			radio2nd.setChecked(true);
			radio3rd.setChecked(false);
			break;
			
		case 3:
			radio1st.setChecked(false);
			radio2nd.setChecked(false);
			radio3rd.setChecked(true);
			break;

		default:
			radio1st.setChecked(true);
			radio2nd.setChecked(false);
			radio3rd.setChecked(false);
			break;
		}
	    
	    // Only the three exact, case-sensitive strings that readRoundOptions writes are matched;
	    // any other value leaves the game type buttons as the layout set them.
	    if (score.getGameType().equals("Home")) {
			radioHome.setChecked(true);
			radioAway.setChecked(false);
			radioTournament.setChecked(false);
		} 
		else if (score.getGameType().equals("Away")) {
			radioHome.setChecked(false);
			radioAway.setChecked(true);
			radioTournament.setChecked(false);
		}
		else if (score.getGameType().equals("Tournament")) {
			radioHome.setChecked(false);
			radioAway.setChecked(false);
			radioTournament.setChecked(true);
		}
	}
	
	/**
	 * Returns false, saving nothing, when the play date does not match the date pattern.
	 */
	private boolean saveScore(Score score) {
		EditText etScore = (EditText) findViewById(R.id.etScore);
	    EditText etPlayDate = (EditText) findViewById(R.id.etPlayDate);
	    
	    // An empty score field is stored as 0 instead of being parsed.
	    if (etScore.getText().toString() == null || etScore.getText().toString().isEmpty()) {
	    	score.setScore(0);
	    }
	    else {
	    	score.setScore(Integer.parseInt(etScore.getText().toString()));
	    }
	    // The date is parsed before the radio buttons are read and before the database write, so a
	    // bad date returns early and the stored row is not updated.
	    try {
	    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.simple_date_format));
			score.setPlayDate(simpleDateFormat.parse(etPlayDate.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
			new AlertDialog.Builder(this).setTitle("Validation Error").setMessage("Please enter a valid play date.")
					.setPositiveButton(android.R.string.yes, null).show();
			return false;
		}
	    readRoundOptions(this, score);
	    
	    // A separate ScoreDao from the database field, opened and closed around this one update.
	    ScoreDao scoreDao = new ScoreDao(this);
	    scoreDao.open();
	    scoreDao.updateScore(score);
	    scoreDao.close();
	    return true;
	}
	
	/**
	 * Reads the same-day round and game type buttons, which PostScoreActivity's form has too.
	 */
	static void readRoundOptions(Activity activity, Score score) {
	    RadioGroup radioSameDayRound = (RadioGroup) activity.findViewById(R.id.rgSameDayRound);
	    RadioGroup radioGameType = (RadioGroup) activity.findViewById(R.id.rgGameType);
	    
	    // getCheckedRadioButtonId returns -1 when nothing in the group is checked, which falls to
	    // the default and stores round 1.
	    switch (radioSameDayRound.getCheckedRadioButtonId()) {
	    	case R.id.radio1st:
	    		score.setSameDayRound(1);
	    		break;
	    	case R.id.radio2nd:
	    		score.setSameDayRound(2);
	    		break;
	    	case R.id.radio3rd:
	    		score.setSameDayRound(3);
	    		break;
	    		
	    	default:
	    		score.setSameDayRound(1);
		}
	    
	    // An unchecked group falls to the default, so the game type is never left unset here.
	    switch (radioGameType.getCheckedRadioButtonId()) {
	    	case R.id.radioHome:
	    		score.setGameType("Home");
	    		break;
	    	case R.id.radioAway:
	    		score.setGameType("Away");
	    		break;
	    	case R.id.radioTournament:
	    		score.setGameType("Tournament");
	    		break;
	    		
	    	default:
	    		score.setGameType("Home");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_score);
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Without extras, nothing is loaded and score stays null for the menu handler.
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	// A missing "scoreId" key yields 0 from getLong.
	    	long scoreId = extras.getLong("scoreId");
	    	database = new ScoreDao(this);
		    database.open();
	    	// The DAO is closed right after the lookup; the form and later saves work on this
	    	// in-memory copy.
	    	score = database.findById(scoreId);
	    	database.close();
	    	
	    	populateForm(score);
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_score, menu);
		return true;
	}
	
	/**
	 * Save and delete both fall through to the shared onBackPressed below. A failed save returns
	 * early so the form stays open for correction. Up goes back directly, and other items go to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			// saveScore returns false only on an unparseable date, after it has already shown its
			// alert.
			if (!saveScore(score)) {
				return true;
			}
		}
		else if (id == R.id.action_delete) {
			database = new ScoreDao(this);
		    database.open();
			database.deleteScore(score);
			database.close();
		}
		else if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	    
		// Reached only after a successful save or after a delete, closing the editor.
		onBackPressed();
		return true;
	}
	
	/**
	 * The clicked view is cast to EditText, so this handler must only be wired to an EditText; any
	 * other view throws ClassCastException.
	 */
	public void showDatePickerDialog(View v) {
	    DialogFragment newFragment = new DatePickerFragment((EditText)v);
	    newFragment.show(getFragmentManager(), "datePicker");
	}
}
