/*
 * Static helpers for handicap display, account limits and uploads. buildUploadPayload ties them
 * together: it reads the stored user token, gets the handicap through HandicapCalculator, and
 * embeds the JSON strings from buildScoresJson and buildCoursesJson, each of which opens and
 * closes its own data access. The limit and update checks keep their state in the default
 * SharedPreferences, where UpdateCheckTask stores the values that scheduleUpdateCheck and
 * getUpdateState read.
 */
package com.rennoza.android.golfhandicap.handicap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;

import com.rennoza.android.golfhandicap.R;
import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseRepository;
import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandicapUtils {
	/**
	 * Values outside -30 to 54 give "N/A". Negatives are printed with a plus sign, so -1.5 gives
	 * "+1.5" and 12.34 gives "12.3", in the default locale.
	 */
	public static String formatHandicap( float handicap ) {
		if( handicap < -30 || handicap > 54) {
			return "N/A";
		} else if( handicap < 0.0f ) {
			return String.format( "+%.1f", handicap * -1.0f );
		} else {
			return String.format( "%.1f", handicap );
		}
	}
	
    /**
     * Each course becomes an object holding a one-element tees array. A course whose JSON fails is
     * logged and left out, since the outer put comes last in the try.
     */
    public static String buildCoursesJson( Activity context ) {
    	JSONArray coursesJson = new JSONArray();
    	
    	CourseRepository repo = new CourseRepository( context );
    	repo.open();
    	for( Course course : repo.getAllCourses() ) {
    		try {
    			JSONObject object = new JSONObject();
    			object.put( "courseName", course.getCourseName() );
    			object.put( "city", course.getCity() );
    			object.put( "state", course.getState() );

    			JSONArray jsonArray = new JSONArray();
    			JSONObject teeJson = new JSONObject();
    			teeJson.put( "teeName", course.getTeeName() );
    			teeJson.put( "gender", course.getGender() );
    			teeJson.put( "rating18", course.getRating18() );
    			teeJson.put( "ratingFront9", course.getRatingFront9() );
    			teeJson.put( "ratingBack9", course.getRatingBack9() );
    			teeJson.put( "slope18", course.getSlope18() );
    			teeJson.put( "slopeFront9", course.getSlopeFront9() );
    			teeJson.put( "slopeBack9", course.getSlopeBack9() );
    			jsonArray.put( teeJson );
    			object.put( "tees", jsonArray );
    			
    			coursesJson.put( object );
    		} catch( Exception e ) {
    			Log.d( "Exception", e.toString() );
    		}
    	}
        repo.close();
        
		return coursesJson.toString();
    }
	
    /**
     * Null is rejected; otherwise the whole sequence must match Android's email pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    
    /**
     * Exports the 20 newest scores in queryScores order, with dates formatted by the
     * simple_date_format1 resource pattern.
     */
    public static String buildScoresJson( Activity context ) {
    	JSONArray rounds = new JSONArray();
    	
    	ScoreDao dao = new ScoreDao( context );
    	dao.open();
    	for( Score score : dao.queryScores( null, "20" ) ) {
    		try {
    			JSONObject roundJSON = new JSONObject();
    			roundJSON.put( "courseName", score.getCourseName() );
    			roundJSON.put( "gameType", score.getGameType() );
    			roundJSON.put( "gender", score.getGender() );
    			roundJSON.put( "holeType", score.getHoleType() );
    			
    			SimpleDateFormat format = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_format1));
    			roundJSON.put( "playDate", format.format( score.getPlayDate() ) );
    			roundJSON.put( "rating", score.getRating() );
    			roundJSON.put( "slope", score.getSlope() );
    			roundJSON.put( "score", score.getScore() );
    			roundJSON.put( "teeName", score.getTeeName() );
    			roundJSON.put( "sameDayRound", score.getSameDayRound() );
    			
    			rounds.put( roundJSON );
    		} catch( Exception e ) {
    			Log.d( "Exception", e.toString() );
    		}
    	}
        dao.close();
        
		return rounds.toString();
    }
    
	public static boolean isPaidVersion( Activity activity ) {
    	return false;
    }
    
	/**
	 * The checks run in order. A subscription or paid flag means no limit, and a stored
	 * ExceedPostLimit flag means over the limit. Otherwise, 20 or more saved scores set that flag
	 * and report over the limit. The flag is only written as true here, so once it is set the
	 * scores are not counted again.
	 */
	public static boolean hasExceededPostLimit( Activity activity ) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    	boolean subscription = prefs.getBoolean( "com.infotalk.handicap.worldoneyear", false );
    	boolean paidVersion = prefs.getBoolean( "PaidVersion", false );
    	if( subscription || paidVersion ) {
    		return false;
    	}
    	boolean exceedPostLimit = prefs.getBoolean( "ExceedPostLimit", false );
    	if( exceedPostLimit ) {
    		return true;
    	}

    	// check whether the number of posted scores has reached the limit
    	ScoreDao scoreDao = new ScoreDao(activity);
    	scoreDao.open();
        // listAll loads up to 5000 rows, which is enough to count past 20.
        List<Score> scores = scoreDao.listAll();
        scoreDao.close();
        if( scores.size() >= 20 ) {
        	SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        	edit.putBoolean( "ExceedPostLimit", true );
        	edit.commit();
        	return true;
        }
        
        return false;
    }
	
    /**
     * When the stored token is missing, empty or equal to the fixed value checked below, an empty
     * object is returned.
     */
    public static JSONObject buildUploadPayload( Activity activity ) {
    	JSONObject parameters = new JSONObject();
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    	String token = prefs.getString( "UserToken", "" );
    	if( token == null || token.length() == 0 || token.equalsIgnoreCase( "00000000-0000-0000-0000-000000000000" ) ) {
			return parameters;
    	}
    	
    	// Any exception from here on is logged, and the object is returned with whatever keys were
    	// added so far.
    	try {
    		// build the parameters for the HTTP post
        	ScoreDao scoreDao = new ScoreDao(activity);
        	scoreDao.open();
        	HandicapCalculator.buildRoundPairs( HandicapCalculator.loadRecentRounds( activity, new Date() ), activity );
            float handicap = HandicapCalculator.getLatestHandicap( activity );
            // Locale.US keeps a decimal point, e.g. "12.3", whatever the device locale.
            String handicapIndex = String.format(Locale.US, "%.1f", handicap);
    		parameters.put( "UserToken", token );
       		parameters.put( "HandicapIndex", handicapIndex );
       		parameters.put( "EffectiveDate", "2000/01/01" );
       		parameters.put( "ScoresJson",  HandicapUtils.buildScoresJson( activity ) );
       		parameters.put( "CoursesJson",  HandicapUtils.buildCoursesJson( activity ) );
       		parameters.put( "FirstAppVersion", "1" );
       		parameters.put( "CurrentAppVersion", "5.8" );
       		scoreDao.close();
    	} catch( Exception ex ) {
    		Log.d( "Exception", ex.toString() );
    	}
    	
    	return parameters;
    }

    /**
     * The hour is 3,600,000 ms. With no saved LastCheckDate, the stored 0 makes compareDate
     * exactly that, so the first check always runs. After that, a check runs only once more than
     * an hour has passed since the last one.
     */
    public static void scheduleUpdateCheck( Activity activity ) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    	long lastUpdateCheckDate = prefs.getLong( "LastCheckDate", 0 );
    	long compareDate = lastUpdateCheckDate + 1000 * 60 * 60;
    
    	long currentDate = new Date().getTime();
    	if( compareDate == 1000 * 60 * 60 || currentDate > compareDate ) {
    		UpdateCheckTask task = new UpdateCheckTask( activity );
        	task.execute( "" );
    	}
    }
    
	public static String courseHandicapLabel( Activity activity ) {
        return "Course HCP";
    }
    
    public static String differentialLabel( Activity activity ) {
		return "Diff";
    }
    
	/**
	 * Returns 1 only when the stored BundleVersion is greater than the installed versionName and
	 * the current time is past the stored Deadline; otherwise returns 0. Both versions must parse
	 * as decimal numbers. With the default deadline of 0 any time counts as passed, so a stored
	 * "5.9" over an installed "5.8" gives 1.
	 */
	public static int getUpdateState(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String bundleVersion = prefs.getString("BundleVersion", "1.0");
        long deadline = prefs.getLong( "Deadline", 0 );
        
        double newVersion = Double.parseDouble( bundleVersion );
        Date date = new Date( deadline );
        
        try {
			double currentVersion = Double.parseDouble( activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName );
			// A stored version of 0 always yields 0.
			if( newVersion == 0 ) {
				return 0;
			}

			if( newVersion > currentVersion ) {
		        if( new Date().getTime() > deadline ) {
		        	return 1;  // newer version available and the deadline has passed
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.v( "", e.getMessage() );
		}
		return 0;
	}
}
