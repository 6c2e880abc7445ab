/*
 * Shows one friend invitation passed in the intent extras and lets the user accept or decline it.
 * Each button disables itself and starts an AsyncTask whose background step POSTs JSON to the
 * AcceptInvitation or RejectInvitation endpoint. The invitationId set in onCreate is the state
 * both request methods share. The stored "UserToken" from default shared preferences is added to
 * the request when it is set. On the UI thread, the reply's Message is shown in a dialog titled
 * "Successful" or "Failed" depending on whether the reply's UserToken is non-empty and not all
 * zeros. The button is enabled again only when the reply cannot be parsed.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FriendInvitationActionActivity extends Activity {

	/**
	 * Set in onCreate from the "invitationId" extra; stays 0 when the activity starts without
	 * extras.
	 */
	int invitationId;
	
	/**
	 * Runs on the worker thread; returns the raw response body, or "" when the request fails
	 * before the body is read.
	 */
	private String acceptInvitation() throws IOException{
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        String result="";
        
        try {
            url = new URL("https://www.membership-api.example/GolfMembership/api/AcceptInvitation");
            urlConnection = (HttpURLConnection) url.openConnection();
            // Timeouts in milliseconds: 50 seconds each to connect and to read.
            urlConnection.setReadTimeout(50000);
            urlConnection.setConnectTimeout(50000);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            JSONObject jInvitation = new JSONObject();
            // Shared preferences are read here on the worker thread at request time, not once in
            // onCreate.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String userToken = pref.getString("UserToken", "");
            jInvitation.put("InvitationId", invitationId);
            // The token is sent only when it is non-empty and not the all-zero value; otherwise
            // the body holds just the id, e.g. {"InvitationId":42}.
            if(userToken != null && userToken.length() > 0 && !userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) { 
            	jInvitation.put("AccepterToken", userToken);
            }
            
            // getOutputStream opens the connection, so the later connect() call has no further
            // effect.
            OutputStream os = urlConnection.getOutputStream();
            OutputStreamWriter osr = new OutputStreamWriter(os, "UTF-8");
            osr.write(jInvitation.toString());
            osr.flush();
            osr.close();

            urlConnection.connect();

            is = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            // Lines are joined with no separator before the body is parsed as JSON in
            // onPostExecute.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            result = buffer.toString();
            reader.close();

            result.equalsIgnoreCase("null");
        } catch (Exception e) {
            // Failures are only logged; the caller sees "" or whatever body was read, and the
            // parse in onPostExecute decides what the user is shown.
            Log.d("Exception", e.toString());
        } finally {
            // close() can throw IOException out through the throws clause; doInBackground catches
            // it.
            if (is != null) {
                is.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
	}
	
	/**
	 * Uses the same request shape as acceptInvitation, including the AccepterToken key and the
	 * zero-token check, but posts to the RejectInvitation endpoint.
	 */
	private String rejectInvitation() throws IOException{
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        String result="";
        
        try {
            url = new URL("https://www.membership-api.example/GolfMembership/api/RejectInvitation");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(50000);
            urlConnection.setConnectTimeout(50000);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            JSONObject jInvitation = new JSONObject();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String userToken = pref.getString("UserToken", "");
            // Same id the accept path sends, taken from the shared field.
            jInvitation.put("InvitationId", invitationId);
            if(userToken != null && userToken.length() > 0 && !userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) { 
            	jInvitation.put("AccepterToken", userToken);
            }
            
            OutputStream os = urlConnection.getOutputStream();
            OutputStreamWriter osr = new OutputStreamWriter(os, "UTF-8");
            osr.write(jInvitation.toString());
            osr.flush();
            osr.close();

            urlConnection.connect();

            is = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            result = buffer.toString();
            reader.close();

            result.equalsIgnoreCase("null");
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (is != null) {
                is.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
	}
	
	/**
	 * Sends the accept request off the UI thread; onPostExecute then runs on the UI thread and
	 * picks which dialog to show.
	 */
	class AcceptInvitationTask extends AsyncTask<String, Void, String> {
		@Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                data = acceptInvitation();
            } catch (Exception e) {
                // Only exceptions from the finally block reach here; data then stays "".
                Log.d("Get Friend Task", e.toString());
            }
            return data;
        }
		
		@Override
        protected void onPostExecute(String result) {
            
            super.onPostExecute(result);
            
            try {
            	JSONObject jResultObject;
    			// An empty or non-JSON result throws JSONException here and goes to the catch
    			// branch.
    			jResultObject = new JSONObject(result);
    			String message = jResultObject.getString("Message");
    			// getString throws when the key is missing, which also leads to the catch branch.
    			String userToken = jResultObject.getString("UserToken");
    			if(userToken==null || userToken.length() == 0 || userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) { 
    				// The Builder needs the activity as its context, while `this` here is the task
    				// instance handed to the listener.
    				new AlertDialog.Builder(FriendInvitationActionActivity.this).setTitle("Failed").setMessage(message)
    														.setPositiveButton(android.R.string.yes, new AcceptFailureListener(this))
    														.show();
    			} else {
    				new AlertDialog.Builder(FriendInvitationActionActivity.this).setTitle("Successful").setMessage(message)
    														.setPositiveButton(android.R.string.yes, new AcceptSuccessListener(this))
    														.show();
    			}
            } catch (Exception e) {
                // The parse failed, so no reply text is shown; a fixed message is shown instead.
                Log.d("Exception", e.toString());
                // No usable answer came back, so the user is told and may try again.
                new AlertDialog.Builder(FriendInvitationActionActivity.this).setTitle("Failed").setMessage("The invitation could not be accepted. Please try again.")
                								.setPositiveButton(android.R.string.yes, new AcceptFailureListener(this))
                								.show();
                // Re-enabled only on this path; after a parsed reply, success or failure, the
                // Accept button stays disabled.
                findViewById(R.id.btnAccept).setEnabled(true);
            }
        }
	}
	
	/**
	 * Mirrors AcceptInvitationTask for the decline request, with reject listeners and the Decline
	 * button.
	 */
	class RejectInvitationTask extends AsyncTask<String, Void, String> {
		@Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                data = rejectInvitation();
            } catch (Exception e) {
                // Only exceptions from the finally block reach here; data then stays "".
                Log.d("Get Friend Task", e.toString());
            }
            return data;
        }
		
		@Override
        protected void onPostExecute(String result) {
            
            super.onPostExecute(result);
            
            try {
            	JSONObject jResultObject;
    			// An empty result from a failed request cannot be parsed and goes to the catch
    			// branch.
    			jResultObject = new JSONObject(result);
    			String message = jResultObject.getString("Message");
    			String userToken = jResultObject.getString("UserToken");
    			if(userToken==null || userToken.length() == 0 || userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) { 
    				new AlertDialog.Builder(FriendInvitationActionActivity.this).setTitle("Failed").setMessage(message)
    														.setPositiveButton(android.R.string.yes, new RejectFailureListener(this))
    														.show();
    			} else {
    				new AlertDialog.Builder(FriendInvitationActionActivity.this).setTitle("Successful").setMessage(message)
    														.setPositiveButton(android.R.string.yes, new RejectSuccessListener(this))
    														.show();
    			}
            } catch (Exception e) {
                Log.d("Exception", e.toString());
                // No usable answer came back, so the user is told and may try again.
                new AlertDialog.Builder(FriendInvitationActionActivity.this).setTitle("Failed").setMessage("The invitation could not be declined. Please try again.")
                								.setPositiveButton(android.R.string.yes, new RejectFailureListener(this))
                								.show();
                // The Decline button is re-enabled only when no parseable reply came back.
                findViewById(R.id.btnDecline).setEnabled(true);
            }
        }
	}
	
	/**
	 * Click handler: the button is disabled before the task starts, so a second tap cannot send a
	 * second request while the first is pending.
	 */
	public void accept(View view) {
    	view.setEnabled(false);
    	new AcceptInvitationTask().execute();
    }
	
	/**
	 * Click handler for declining; it disables its own button in the same way.
	 */
	public void decline(View view) {
    	view.setEnabled(false);
    	new RejectInvitationTask().execute();
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_invitation_action);
		
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	// getInt yields 0 when the key is absent.
	    	invitationId = extras.getInt("invitationId");
	    	String invitationDate = extras.getString("invitationDate");
	    	String inviterEmail = extras.getString("inviterEmail");
	    	String inviterFirstName = extras.getString("inviterFirstName");
	    	String inviterLastName = extras.getString("inviterLastName");
	    	
	    	TextView textView = (TextView) findViewById(R.id.tvInvitationDetails);
	    	// The date string must be non-null and at least 19 characters long; only its first 19
	    	// characters are shown, and a shorter string throws StringIndexOutOfBoundsException.
	    	textView.setText(inviterFirstName + ", " + inviterLastName + " with email: " + inviterEmail + 
	    				     " sent you an invitation on " + invitationDate.substring(0, 19) + 
	    				     ". Would you like to accept it?");
	    }
		
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up acts like the back key and returns to the previous screen.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
