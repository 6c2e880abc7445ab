/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments in the content
 * frame, plus start-up tasks. Drawer taps go through selectItem, which pushes a back-stack entry
 * named by the item position. BackStackListener reads that name back, so the title, highlight and
 * selectedPosition follow Back. onCreate builds the drawer and shows the score list on a fresh
 * start. It then records first-run preferences and sends the push token in the background. Last
 * come the grandfathered offer and the review check, which read the preferences written earlier
 * (FirstVersion, NeverShowReviewVersion, IsWorldHandicap).
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Drawer position state lives in selectedPosition, which starts at -100, a value no list position
 * can match, so the first selectItem call always replaces the fragment.
 */
public class HandicapMainActivity extends Activity {
	/**
	 * originalTitle keeps the activity title from before any drawer selection; title holds the
	 * last value passed to setTitle.
	 */
	CharSequence originalTitle;
	CharSequence title;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private String[] drawerItems;
    ReviewInfo reviewInfo;
    /**
     * Created in requestReviewIfDue, and only when a review is due.
     */
    ReviewManager reviewManager;

    // fields for handling the drawer menu selections
    private int selectedPosition = -100;

    /**
     * Forwards a drawer row tap to selectItem; the row position doubles as the index into
     * drawerItems.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem( position);
        }
    }

    /**
     * When Back pops a selection, the title, highlight and selectedPosition follow the fragment
     * shown again: that of the entry now on top, or the first one when none is left.
     */
    private class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            // Entry names come from Integer.toString(position) in selectItem. For example, with
            // entries "1" then "4", one Back leaves "1" on top, giving position 1. The fragment
            // added in onCreate has no back-stack entry, so an empty stack means the score list at
            // position 0.
            int position = count == 0 ? 0 : Integer.parseInt(fragmentManager.getBackStackEntryAt(count - 1).getName());
            drawerList.setItemChecked( position, true);
            selectedPosition = position;
            setTitle( drawerItems[position]);
        }
    }

    /**
     * Opens the membership page in a Custom Tab for users whose PaidVersion flag is set and whose
     * IsWorldHandicap flag is not yet set.
     */
    private void showGrandfatheredOffer(){
        // Custom Tabs
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isPaidVersion = prefs.getBoolean("PaidVersion", false);
        boolean isWorldHandicap = prefs.getBoolean("IsWorldHandicap", false);
        if(isPaidVersion && !isWorldHandicap){

            String url = "https://www.scorekeeper.example/GrandfatheredMembership";

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(url));

            // show the offer only once
            SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            // Setting IsWorldHandicap to true makes the condition above false on later launches,
            // so the page is not opened again. commit writes synchronously before onCreate goes
            // on.
            e.putBoolean("IsWorldHandicap", true);
            e.commit();
        }
    }
	/**
	 * Replaces the content fragment for a drawer position and always closes the drawer. A tap on
	 * the item already shown only closes the drawer, so no duplicate back-stack entry is pushed.
	 */
	private void selectItem(int position) {

	    // only if the selection is different from the current display
        if( position != selectedPosition) {

            // decide which item was selected and replace the right fragment
            Fragment fragment;
            switch( position) {
                case 0:
                    fragment = new ScoreListFragment();
                    break;
                case 1:
                    fragment = new CourseListFragment();
                    break;
                case 2:
                    fragment = new HistoryListFragment();
                    break;
                case 3:
                    fragment = new FriendsListFragment();
                    break;
                case 4:
                    fragment = new BackupFragment();
                    break;
                case 5:
                    fragment = new SettingsFragment();
                    break;
                // Positions outside 0 to 5 fall back to the score list, but the back-stack name
                // and the title still use the given position.
                default:
                    fragment = new ScoreListFragment();
                    break;
            }
            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getFragmentManager();
            // Each selection is pushed onto the back stack, so Back returns to the previous
            // fragment. The entry is named by its position, which BackStackListener reads back.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(Integer.toString(position)).commit();

            // highlight the selected item
            drawerList.setItemChecked( position, true);
            // selectedPosition is also set in BackStackListener, which keeps the duplicate-tap
            // check above in line with the fragment on screen.
            selectedPosition = position;
            this.setTitle( drawerItems[position]);

        }
		// close the drawer
		drawerLayout.closeDrawer(drawerList);

	}

    /**
     * Asks Play for the in-app review flow when the installed version name, read as a number, is
     * at least 0.05 above NeverShowReviewVersion. For example, stored 1.2 and installed 1.3 gives
     * 1.25 <= 1.3, so the review is requested and 1.3 is stored. Installed 1.21 gives 1.25 <=
     * 1.21, which is false, so nothing happens.
     */
    private void requestReviewIfDue(){
        float neverShowVersionTime = PreferenceManager.getDefaultSharedPreferences(this).getFloat("NeverShowReviewVersion", 0);
        // If the package lookup fails, currentVersion stays 0, and with a stored value of 0 or
        // more the check below skips the review.
        double currentVersion = 0;
        try {
            currentVersion = Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }catch (NameNotFoundException ex){
            Log.v("", ex.getMessage());
        }
        boolean showReview = neverShowVersionTime + 0.05 <= currentVersion;
        if(!showReview)
            return;
        try {
            getPackageManager().getPackageInfo(getPackageName(),0);
            // The current version is stored before the request is made, so the next prompt waits
            // for a further 0.05 version step whatever this flow returns.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putFloat("NeverShowReviewVersion", (float)currentVersion);
            editor.apply();
        }catch (NameNotFoundException ex){
            Log.v("", ex.getMessage());
        }

        reviewManager = ReviewManagerFactory.create(this);
        // The request runs asynchronously; ReviewRequestListener is handed this activity and
        // receives the completed task.
        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewRequestListener(this));
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig) {
		super.onConfigurationChanged( newConfig);

		// sync the toggle state after any config changes
		drawerToggle.onConfigurationChanged( newConfig);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView( R.layout.activity_handicap_main);

        originalTitle = getTitle();
        this.title = originalTitle;
        drawerItems = getResources().getStringArray( R.array.drawer_array);
        drawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout);
        drawerList = (ListView) findViewById( R.id.left_drawer);
        
        // Initialize the sliding menu drawer
        drawerLayout.setDrawerShadow( R.drawable.drawer_shadow, Gravity.START);
        drawerList.setAdapter(new ArrayAdapter<String>( this, R.layout.drawer_list_item, drawerItems));
        drawerList.setOnItemClickListener( new DrawerItemClickListener());
        drawerList.setChoiceMode( ListView.CHOICE_MODE_SINGLE);
        getActionBar().setDisplayHomeAsUpEnabled( true);
        getActionBar().setHomeButtonEnabled( true);
        // The toggle ties the action-bar home icon to opening and closing the drawer. Setting it
        // as the drawer listener keeps the icon in step with swipes.
        drawerToggle = new DrawerToggleListener(
        		this, this, drawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Registered before any transaction, so later back-stack changes update the title and
        // highlight.
        getFragmentManager().addOnBackStackChangedListener(new BackStackListener());
        // On recreation the FragmentManager restores the shown fragment itself, so the score list
        // is added only on a fresh start. It is added without a back-stack entry, which is why
        // BackStackListener maps an empty stack to position 0.
        if( savedInstanceState == null) {
            ScoreListFragment initialFragment = new ScoreListFragment();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().add(R.id.content_frame, initialFragment).commit();
            drawerList.setItemChecked(0, true);
            selectedPosition = 0;
            this.setTitle( drawerItems[0]);
            drawerLayout.closeDrawer( drawerList);
        }

		HandicapUtils.scheduleUpdateCheck(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // FirstVersion stays 0 until a launch stores the installed version. This block therefore
        // runs on the first launch, and again on any launch where storing the version failed.
        float firstAppVersion = prefs.getFloat("FirstVersion",0);
        if(firstAppVersion == 0){

            // get the first version
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
                // The version name must parse as a decimal number; for example, "2.4" becomes
                // 2.4f.
                float firstVersion = (float)Double.parseDouble(packageInfo.versionName);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putFloat("FirstVersion", firstVersion);
                editor.commit();

            }catch (NameNotFoundException ex){
                Log.v("", ex.getMessage());
            }

            new AlertDialog.Builder( this)
                    .setTitle( "Lite Version").setMessage(
                    "This is a Lite version. Max scores you can post are 20.\r\n\r\nPlease fully test it before upgrade. All you scores and courses info will be there after upgrade. To upgrade, just go to Settings tab.\r\n\r\nThank you!")
                    .setPositiveButton(android.R.string.yes, new DialogClickListener(this))
                    .show();
        }
        float neverShowVersion = prefs.getFloat("NeverShowReviewVersion", 0);
        // Seeding NeverShowReviewVersion with the first installed version means no review is
        // requested until a version at least 0.05 newer, because requestReviewIfDue compares
        // against this value.
        if(neverShowVersion == 0){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putFloat("NeverShowReviewVersion", prefs.getFloat("FirstVersion", 0));
            editor.commit();
        }
        // getToken can return null before a token is issued; the task posts whatever value it
        // receives, on a background thread.
        new TokenRegistrationTask().execute(FirebaseInstanceId.getInstance().getToken());

        // Both calls run after the preferences above are written. On a first launch the review
        // check therefore sees the seeded version equal to the installed one and skips.
        showGrandfatheredOffer();
        requestReviewIfDue();
	}
	/**
	 * Calls sendDeviceToken on a background thread. Any exception is logged and an empty result
	 * returned; the result is not used afterwards.
	 */
	public class TokenRegistrationTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				result = sendDeviceToken(params[0]);
			}catch(Exception ex){
				Log.d("Background Task",ex.toString());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * Sends one JSON POST describing this install and its device token, and returns the response
	 * body, or "" if the request fails before the body is read. Failures inside the request are
	 * logged, not thrown; only closing the stream in finally can throw IOException. It blocks on
	 * the network, so it must not run on the main thread.
	 */
	public String sendDeviceToken(String token) throws IOException {
		String mString ="";
		InputStream mInputStream =null;
		HttpURLConnection mUrlConnection = null;
		String myURL = "https://www.handicapservice.example/GolfMembership/api/PNRecordToken";
		try
		{
			URL mUrl= new URL(myURL);
			mUrlConnection = (HttpURLConnection)mUrl. openConnection();
			mUrlConnection.setReadTimeout(50000 );
			mUrlConnection.setConnectTimeout( 50000 /* milliseconds */ );
			mUrlConnection.setRequestProperty("Content-Type", "application/json");
			mUrlConnection.setRequestProperty("Accept", "application/json");
			mUrlConnection.setRequestMethod("POST");
			mUrlConnection.setDoInput(true );
			mUrlConnection.setDoOutput(true);
			JSONObject json = new JSONObject();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The paid flag here is read from a different preference key than the PaidVersion key
			// used by showGrandfatheredOffer.
			boolean isPaidVersion = prefs.getBoolean("com.infotalk.handicap.worldoneyear", false);
			String uToken = prefs.getString("UserToken", "");
			// A null or empty stored token, or the all-zeros GUID, is replaced by a fixed default
			// string before sending.
			uToken = (uToken == null || uToken.length() == 0 || uToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) ? "YOUR_DEFAULT_USER_TOKEN" : uToken;
			json.put("UserToken",uToken);
			json.put("AppName", getApplicationContext().getPackageName());
			json.put("DeviceToken",token);
			json.put("IsPaidUser", isPaidVersion ? 1 : 0);
			// The paid and push flags are sent as 1 or 0 rather than as JSON booleans.
			json.put("IsPushAllowed", NotificationManagerCompat.from(this).areNotificationsEnabled() ? 1 : 0);
			OutputStream mOutputStream = mUrlConnection.getOutputStream();
			OutputStreamWriter mOutputStreamWriter = new OutputStreamWriter(mOutputStream, "UTF-8");
			mOutputStreamWriter.write(json.toString());
			mOutputStreamWriter.flush();
			mOutputStreamWriter.close();
			mUrlConnection.connect();
			mInputStream = mUrlConnection.getInputStream();
			BufferedReader mReader = new BufferedReader( new InputStreamReader(mInputStream) );
			StringBuffer mBuffer= new StringBuffer();
			String line ;
			// Lines are joined without their line breaks, which makes no difference to JSON.
			while((line = mReader.readLine())!= null)
			{
				mBuffer.append(line);
			}
			mString = mBuffer.toString();
			mReader.close();
			// Parsing only checks that the body is JSON. A non-JSON body throws and is logged, but
			// the raw body is still returned because mString was already set.
			JSONObject jObj = new JSONObject(mString);

		}
		catch ( Exception e)
		{
			Log.d("Exception", e.toString());
		}
		finally
		{
			if (mInputStream != null)
				mInputStream.close();
			if (mUrlConnection != null)
				mUrlConnection.disconnect();
		}
		return mString;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu) {
		getMenuInflater().inflate( R.menu.main, menu);
		return super.onCreateOptionsMenu( menu);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem menuItem) {
		// The toggle consumes the home icon tap to open or close the drawer. The switch below
		// handles no ids, so every other item goes to the superclass.
		if( drawerToggle.onOptionsItemSelected( menuItem)) {
			return true;
		}
		
		switch( menuItem.getItemId()) {
		default: break;
		}
		
		return super.onOptionsItemSelected( menuItem);
	}

	@Override
	protected void onPostCreate( Bundle savedInstanceState) {
		super.onPostCreate( savedInstanceState);

		// sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu) {
		
		// query the drawer state; the result is not used
		drawerLayout.isDrawerOpen( drawerList);
		return super.onPrepareOptionsMenu( menu);
	}
	/**
	 * Overrides Activity.setTitle, so each title change, including those from selectItem and
	 * BackStackListener, is stored in title and shown on the action bar.
	 */
	@Override
	public void setTitle( CharSequence newTitle) {
		title = newTitle;
		getActionBar().setTitle( this.title);
	}

}
