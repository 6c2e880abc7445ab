/*
 * Shows the signed-in user's friends with their handicaps and opens a friend's scores when a row
 * is tapped. onCreateView calls loadFriends, which either prompts for login or starts
 * FetchFriendsTask. The task posts the stored token through fetchHandicap off the UI thread, then
 * parses the returned array into the friends field and a FriendAdapter. onActivityCreated adds a
 * header row, so the list position minus one indexes friends. The options menu opens either the
 * invitations list or the invite form.
 */
package com.rennoza.android.golfhandicap;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rennoza.android.golfhandicap.data.FriendAdapter;
import com.rennoza.android.golfhandicap.handicap.PlayerProfile;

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

public class FriendsListFragment extends ListFragment {
	
	private class FetchFriendsTask extends AsyncTask<String, Void, String> {
		
		

		@Override
		protected String doInBackground(String... params) {
			String resultString = "";
			
			try {
				// Any exception escaping fetchHandicap is logged and the empty string is returned,
				// which onPostExecute then fails to parse.
				resultString = fetchHandicap();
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
				// An empty or non-array response throws here, leaving no adapter and only the
				// header visible, and the catch tells of the failure.
				JSONArray jArray = new JSONArray(resultValue);
				// A new list replaces the field on each parsed response, so the adapter and
				// onListItemClick see the same list.
				friends = new ArrayList<PlayerProfile>();
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject resultObj = jArray.getJSONObject(i);
					// UserId and LoginName are read but not stored. They must still be present,
					// since a missing key throws and drops the whole list.
					int userId = resultObj.getInt("UserId");
					String loginNameString = resultObj.getString("LoginName");
					String firstNameString = resultObj.getString("FirstName");
					String lastNameString = resultObj.getString("LastName");
					
					double handicapIndex = resultObj.getDouble("HandicapIndex");
					String handicapTypeString = resultObj.getString("HandicapType");
					
					String scores = resultObj.getString("ScoresJson");
					
					// The name holds "first last"; the raw scores JSON is passed on to
					// FriendScoresActivity.
					PlayerProfile friend = new PlayerProfile();
					friend.setName(firstNameString + " " + lastNameString);
					// HandicapIndex is narrowed from double to float.
					friend.setHandicap((float)handicapIndex);
					friend.setHandicapType(handicapTypeString);
					friend.setScoresJson(scores);
					
					friends.add(friend);
				}
				
				FriendAdapter arrayAdapter = new FriendAdapter(getActivity(), friends);
				
				setListAdapter(arrayAdapter);
			}
			catch(Exception e)
			{
				Log.d("Exception", e.toString());
				// The fragment may have left its activity while the request ran.
				if (getActivity() != null) {
					new AlertDialog.Builder(getActivity())
					.setTitle("Failed")
					.setMessage("Your friends could not be loaded. Please try again.")
					.setPositiveButton(android.R.string.yes, null)
					.show();
				}
			}

			
		}
		
	}

	/**
	 * Null until the first parsed response, and indexed by the list position minus one.
	 */
	List<PlayerProfile> friends;
	
	/**
	 * Called from onCreateView, so a new request starts each time the fragment's view is created.
	 */
	private void loadFriends()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String userTokenString = sharedPrefs.getString("UserToken", "");
		
		// The token must be non-null, non-empty and not the all-zero string. fetchHandicap repeats
		// this check before it sends the token.
		if(userTokenString == null || userTokenString.length() == 0 || userTokenString.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity())
			.setTitle("Login first")
			.setMessage("Please go to Backup / Restore tab to login first.")
			.setPositiveButton(android.R.string.yes, new FriendsListClickListener(this));
			alertBuilder.show();
		} else {
			new FetchFriendsTask().execute();
		}
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// onActivityCreated runs after onCreateView, and the task's result arrives later on the UI
		// thread, so the header is in place before the adapter is set.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View headerView = inflater.inflate(R.layout.item_friend_header, null);
		getListView().addHeaderView(headerView);
		
		//Report that this fragment has an options menu
		setHasOptionsMenu(true);

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops any items the activity or other fragments already added, leaving
		// only the friend menu.
		menu.clear();
		inflater.inflate(R.menu.friend, menu);
		
	    super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    
		loadFriends();
		
		// loadFriends only starts the request, so the list view is returned before any friends
		// arrive.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
 	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		int totalCount = this.getListView().getCount();
 		// Position 0 is the header; for example, tapping position 2 opens friends.get(1).
 		if ((position >= 1) && (position <= (totalCount - 1)))
 		{
	 		PlayerProfile friend = friends.get(position - 1);
	 		Intent intent = new Intent(getActivity(), FriendScoresActivity.class);
	 		intent.putExtra("name", friend.getName());
	     	intent.putExtra("handicap", friend.getHandicap());
	     	// FriendScoresActivity rebuilds the friend's rounds from this scoresJson string.
	     	intent.putExtra("scoresJson", friend.getScoresJson());
	     	startActivity(intent);
 		}
    }
 	
	/**
	 * Posts AppId, plus UserToken when the stored token passes the login check, and returns the
	 * full response body, which onPostExecute parses as a JSON array of friends. Caught errors
	 * give an empty result.
	 */
	private String fetchHandicap() throws IOException {
	    InputStream is = null;
	    String response = "";
	    HttpURLConnection urlConnection = null;

	    try {
	    	URL url = new URL("https://www.golfhandicap.example/GolfMembership/api/GetHandicap");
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
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String userTokenString = sharedPrefs.getString("UserToken", "");
			
			jsonParam.put("AppId", "2");
			if (userTokenString == null || userTokenString.length() <= 0 || userTokenString.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
			{
			}
			else
			{
				jsonParam.put("UserToken", userTokenString);
			}
			
			OutputStream os = urlConnection.getOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
			writer.write(jsonParam.toString());
			writer.flush();
			writer.close();
			
			// The following getInputStream throws on an HTTP error status, sending control to the
			// catch with an empty result.
			urlConnection.connect();
	        is = urlConnection.getInputStream();
	        // Convert the InputStream into a string
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	        StringBuffer stringBuffer = new StringBuffer();
	         
	        String line = "";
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
	        // Closing can throw an IOException out of the method, and doInBackground catches it.
	        if (is != null)
	            is.close();
	        
	        if (urlConnection != null)
	            urlConnection.disconnect();
	    }
	    
	    return response;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    // Each menu item starts its own activity and reports the event as consumed, and anything
	    // else goes to the superclass.
	    case R.id.action_invitation:
	    	Intent invitationIntent = new Intent(getActivity(), FriendInvitationsActivity.class);
	    	startActivity(invitationIntent);
	    	return true;
	    case R.id.action_invite:
	    	Intent inviteIntent = new Intent(getActivity(), FriendInviteActivity.class);
	    	startActivity(inviteIntent);
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
}
