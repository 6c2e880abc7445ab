/*
 * Shows the signed-in user's pending friend invitations in a list and opens an action screen for
 * the one tapped. onCreate adds a header row. When the stored user token passes the login check,
 * it starts FetchInvitationsTask; otherwise it shows a login prompt. The task posts the token to
 * the invitation endpoint off the UI thread through fetchInvitations, then parses the returned
 * JSON array into the invitations field and binds it to the list. onListItemClick reads that same
 * field, shifted by one for the header, and passes the chosen invitation's fields on as intent
 * extras.
 */
package com.rennoza.android.golfhandicap;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.rennoza.android.golfhandicap.data.FriendInvitationAdapter;
import com.rennoza.android.golfhandicap.handicap.FriendInvitation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendInvitationsActivity extends ListActivity {
	
	/**
	 * Filled only by FetchInvitationsTask.onPostExecute, so it stays null until a response parses.
	 * Its index is the list position minus one because of the header row.
	 */
	List<FriendInvitation> invitations;

	private class FetchInvitationsTask extends AsyncTask<String, Void, String> {
		
		

		/**
		 * Runs off the UI thread. Any exception escaping fetchInvitations, such as an IOException
		 * from closing the stream, is logged and the empty string is returned, which onPostExecute
		 * then fails to parse.
		 */
		@Override
		protected String doInBackground(String... params) {
			String resultString = "";
			
			try {
				resultString = fetchInvitations();
			} catch (Exception e) {
				Log.d("Get Friend Task", e.toString());
			}
			
			return resultString;
		}
		
		@Override
		protected void onPostExecute(String resultValue)
		{
			super.onPostExecute(resultValue);
			
			try
			{
				// A non-array or empty response throws here, so no adapter is set, only the header
				// shows and the catch tells of the failure. A missing key in any one entry also
				// discards the whole list.
				JSONArray jArray = new JSONArray(resultValue);
				// A fresh list replaces any earlier one, so a repeated fetch does not append to
				// old entries.
				invitations = new ArrayList<FriendInvitation>();
				
				for(int i=0;i<jArray.length();i++){
					JSONObject json_data = jArray.getJSONObject(i);
					int invitationId = json_data.getInt("InvitationId");
					String invitationDate = json_data.getString("InvitationDate");
					String inviterFirstName = json_data.getString("InviterFirstName");
					String inviterLastName = json_data.getString("InviterLastName");
					String inviterEmail = json_data.getString("InviterEmail");
					
					FriendInvitation invitation = new FriendInvitation();
					invitation.setInvitationId(invitationId);
					invitation.setInviterFirstName(inviterFirstName);
					invitation.setInviterLastName(inviterLastName);
					invitation.setInviterEmail(inviterEmail);
					invitation.setInvitationDate(invitationDate);
					
					invitations.add(invitation);
				}
				
				// The adapter receives the same list object that onListItemClick later indexes.
				FriendInvitationAdapter arrayAdapter = new FriendInvitationAdapter(FriendInvitationsActivity.this, invitations);
				
				setListAdapter(arrayAdapter);
			}
			catch(Exception e)
			{
				Log.d("Exception", e.toString());
				// The activity stays open after this dialog, and the button has no listener, so
				// pressing it only closes the dialog.
				new AlertDialog.Builder(FriendInvitationsActivity.this)
				.setTitle("Failed")
				.setMessage("Your invitations could not be loaded. Please try again.")
				.setPositiveButton(android.R.string.yes, null)
				.show();
			}

			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_invitations);
		
		LayoutInflater inflater = getLayoutInflater();
		// The header is inflated with no parent and added before any adapter is set, so it sits at
		// position 0 and every invitation row is shifted down by one.
		View headerView = inflater.inflate(R.layout.item_friend_invitation_header, null);
		getListView().addHeaderView(headerView);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String userTokenString = sharedPrefs.getString("UserToken", "");
		
		// fetchInvitations repeats this token check and sends the token only when it passes. Here
		// a failed check skips the request entirely and shows the login prompt instead.
		if(userTokenString == null || userTokenString.length() == 0 || userTokenString.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
			.setTitle("Login first")
			.setMessage("Please go to Backup / Restore tab to login first.")
			.setPositiveButton(android.R.string.yes, new DismissFriendInvitationsListener(this));
			alertBuilder.show();
		} else {
			// The task runs asynchronously, so onCreate returns before any invitation is loaded.
			new FetchInvitationsTask().execute();
		}

		
		// The up arrow this enables is handled as a back press in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
 	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
 		int totalCount = this.getListView().getCount();
 		// Position 0 is the header, so only positions 1 and up map to invitations; for example,
 		// tapping position 3 opens invitations.get(2).
 		if ((position >= 1) && (position <= (totalCount - 1)))
 		{
	 		FriendInvitation invitation = invitations.get(position - 1);
	 		// Each field goes into its own extra, so the receiving activity must read these exact
	 		// key names.
	 		Intent intent = new Intent(this, FriendInvitationActionActivity.class);
	 		intent.putExtra("invitationId", invitation.getInvitationId());
	     	intent.putExtra("invitationDate", invitation.getInvitationDate());
	     	intent.putExtra("inviterEmail", invitation.getInviterEmail());
	     	intent.putExtra("inviterFirstName", invitation.getInviterFirstName());
	     	intent.putExtra("inviterLastName", invitation.getInviterLastName());
	     	startActivity(intent);
 		}
    }
 	
	/**
	 * Builds a JSON body holding AppId, plus UserToken when the stored token passes the login
	 * check. It POSTs the body and returns the whole response as one string. Any failure inside
	 * the try is logged and leaves the empty string as the result.
	 */
	private String fetchInvitations() throws IOException {
	    InputStream is = null;
	    String response = "";
	    HttpURLConnection urlConnection = null;

	    try {
	    	URL url = new URL("https://www.golfhandicap.example/GolfMembership/api/CheckInvitation");
			urlConnection = (HttpURLConnection) url.openConnection();
			// Both timeouts are 50,000 ms, so a stalled request can hold the background task for
			// up to 50 seconds while connecting and again on a read.
			urlConnection.setReadTimeout(50000 /* milliseconds */);
			urlConnection.setConnectTimeout(50000 /* milliseconds */);
			
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json"); 
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			
			JSONObject jsonParam = new JSONObject();
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String userTokenString = sharedPrefs.getString("UserToken", "");
			
			jsonParam.put("AppId", "2");
			if (userTokenString == null || userTokenString.length() <= 0 || userTokenString.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
			{
			}
			else
			{
				jsonParam.put("UserToken", userTokenString);
			}
			
			// The body is written and the writer closed before the response is read. The earlier
			// setDoOutput(true) is needed for getOutputStream to be allowed.
			OutputStream os = urlConnection.getOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
			writer.write(jsonParam.toString());
			writer.flush();
			writer.close();
			
			// The following getInputStream throws on an HTTP error status. Control then goes to
			// the catch, and the method returns the empty string.
			urlConnection.connect();
	        is = urlConnection.getInputStream();
	        // Convert the InputStream into a string
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	        StringBuffer stringBuffer = new StringBuffer();
	         
	        String line = "";
	        // readLine drops line breaks, so a multi-line body is joined into one line; this does
	        // not change how the JSON parses.
	        while ((line = rd.readLine()) != null) 
	        {
	        	stringBuffer.append(line);
	        }
	        response = stringBuffer.toString();
	        rd.close();
	        
	        if (response.equalsIgnoreCase("null"))
	        {
	        }

	    // Makes sure that the InputStream is closed after the app is
	    // finished using it.
	    } catch (Exception e) {
	        Log.d("Exception", e.toString());
	    } finally {
	        // Closing here can throw an IOException out of the method, and doInBackground catches
	        // it.
	        if (is != null)
	            is.close();
	        
	        if (urlConnection != null)
	            urlConnection.disconnect();
	    }
	    
	    return response;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home item acts as a back press, and every other item goes to the default handling.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	// app icon in action bar clicked; go back
	    	onBackPressed();
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}

}
