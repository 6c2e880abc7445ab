/*
 * Lets the user invite someone by email and name, sending the invitation to the server off the UI
 * thread. sendInvitation checks the form, disables the pressed button and starts SendInviteTask
 * with the email, first name and last name, in that order. The task calls postInvitation, which
 * posts those fields together with the stored token when it passes the login check, and returns
 * the raw response body. onPostExecute reads Message and UserToken from that body and shows a
 * success or failure dialog carrying the server's message.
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
import android.widget.EditText;
import android.widget.Toast;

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

public class FriendInviteActivity extends Activity {

	/**
	 * Takes exactly three string parameters, read by position: email, then first name, then last
	 * name.
	 */
	class SendInviteTask extends AsyncTask<String, Void, String> {
		
		private SendInviteTask() {}

		@Override
		protected String doInBackground(String... params) {
			String resultString = "";
			
			try {
				// Any failure leaves an empty string, which the JSON parse in onPostExecute
				// rejects.
				resultString = postInvitation(params[0], params[1], params[2]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			
			return resultString;
		}
		
		@Override
		protected void onPostExecute(String resultValue)
		{
			super.onPostExecute(resultValue);
			
			try
			{
				// Success is judged by the UserToken in the response body, not by the HTTP status.
				// A body without Message or UserToken throws, and the catch tells of the failure.
				JSONObject jsonObj = new JSONObject(resultValue);
				// The server's Message is shown in both the success dialog and the failure dialog,
				// so its text decides what the user reads.
				String message = jsonObj.getString("Message");
				String userTokenString = jsonObj.getString("UserToken");
				
				AlertDialog.Builder alertBuilder;
				
				// An empty or all-zero UserToken in the body selects the Failed dialog, even when
				// the HTTP request itself succeeded.
				if(userTokenString != null && userTokenString.length() != 0 && !userTokenString.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
				{
					alertBuilder = new AlertDialog.Builder(FriendInviteActivity.this)
					.setTitle("Successful")
					.setMessage(message)
					.setPositiveButton(android.R.string.yes, new InviteSuccessListener(this));
				}
				else
				{
					alertBuilder = new AlertDialog.Builder(FriendInviteActivity.this)
					.setTitle("Failed")
					.setMessage(message)
					.setPositiveButton(android.R.string.yes, new InviteFailureListener(this));
				}
				
				alertBuilder.show();
			}
			catch(Exception e)
			{
				Log.d("Exception", e.toString());
				new AlertDialog.Builder(FriendInviteActivity.this)
				.setTitle("Failed")
				.setMessage("The invitation could not be sent. Please try again.")
				.setPositiveButton(android.R.string.yes, new InviteFailureListener(this))
				.show();
				// Re-enabling lets the user retry after a parse or network failure. The button is
				// looked up by id because the task holds no reference to the pressed view.
				findViewById(R.id.btnSendInvitation).setEnabled(true);
			}

			
		}
		
	}
	
	String lastResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_invite);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	// app icon in action bar clicked; go back
	    	onBackPressed();
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Reads the three fields and validates them, then either shows a toast or starts one send.
	 */
	public void sendInvitation(View view)
	{
 		//Get UI objects
 		EditText emailEdit = (EditText) findViewById(R.id.etEmail);
 		EditText firstNameEdit = (EditText) findViewById(R.id.etFirstName);
 		EditText lastNameEdit = (EditText) findViewById(R.id.etLastName);
 		
 		//Do UI Input validation
     	String inviteeEmail = emailEdit.getText().toString();
     	String inviteeFirstName = firstNameEdit.getText().toString();
     	String inviteeLastName = lastNameEdit.getText().toString();
     	
     	// Only the email is truly validated: it must be non-empty and pass
     	// HandicapUtils.isValidEmail. The names are checked only for null, so empty names are
     	// accepted.
     	if (inviteeEmail == null || inviteeEmail.length() <= 0 || 
     			HandicapUtils.isValidEmail(inviteeEmail) != true ||
     			inviteeFirstName == null || inviteeLastName == null)
     	{
     		Toast.makeText(this, "Please check all validation rules and make sure email address is valid", Toast.LENGTH_LONG).show();
     	} 
     	else
     	{
     		lastResult = "";
			// The task runs in the background, so this method returns at once and the result is
			// handled later in onPostExecute.
			new SendInviteTask().execute(inviteeEmail, inviteeFirstName, inviteeLastName);
			
			// The button stays disabled after one send so repeated taps cannot post duplicate
			// invitations. Only a failed request enables it again.
			view.setEnabled(false);
     	}

	}
	
	/**
	 * Posts a JSON body with the invitee's email and names and AppId, plus InviterToken when the
	 * stored token passes the login check, and returns the full response body. Errors inside the
	 * try are logged and give an empty result.
	 */
	private String postInvitation(String emailString, String firstNameString, String lastNameString) throws IOException {
	    InputStream is = null;
	    String response = "";
	    HttpURLConnection urlConnection = null;

	    try {
	    	URL url = new URL("https://www.golfhandicap.example/GolfMembership/api/Invite");
			urlConnection = (HttpURLConnection) url.openConnection();
			// Both timeouts are 50,000 ms, so connecting and each read can each wait up to 50
			// seconds.
			urlConnection.setReadTimeout(50000 /* milliseconds */);
			urlConnection.setConnectTimeout(50000 /* milliseconds */);
			
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json"); 
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("InviteeEmail", emailString);
			jsonParam.put("InviteeFirstName", firstNameString);
			jsonParam.put("InviteeLastName", lastNameString);
			jsonParam.put("AppId", "2");
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String userTokenString = sharedPrefs.getString("UserToken", "");
			
			if (userTokenString == null || userTokenString.length() <= 0 || userTokenString.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
			{
			}
			else
			{	
				// Here the token goes under InviterToken, not UserToken as in the other requests.
				// Without a passing token, the body carries no inviter field at all.
				jsonParam.put("InviterToken", userTokenString);
			}
			
			
			// The whole body is written and the writer closed before any response is read.
			OutputStream os = urlConnection.getOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
			writer.write(jsonParam.toString());
			writer.flush();
			writer.close();
			
			// The following getInputStream throws on an HTTP error status, so the catch runs and
			// the empty string is returned.
			urlConnection.connect();
	        is = urlConnection.getInputStream();
	        // Convert the InputStream into a string
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	        StringBuffer stringBuffer = new StringBuffer();
	         
	        String line = "";
	        // Lines are joined without their line breaks, which leaves a JSON body parseable.
	        while ((line = rd.readLine()) != null) 
	        {
	        	stringBuffer.append(line);
	        }
	        response = stringBuffer.toString();
	        rd.close();
	    
	    // Makes sure that the InputStream is closed after the app is
	    // finished using it.
	    } catch (Exception e) {
	        Log.d("Exception", e.toString());
	    } finally {
	        // Closing can throw an IOException out of the method, and doInBackground catches it.
	        if (is != null)
	            is.close();
	        
	        if (urlConnection != null)
	            urlConnection.disconnect();
	    }
	    
	    return response;
	}
}
