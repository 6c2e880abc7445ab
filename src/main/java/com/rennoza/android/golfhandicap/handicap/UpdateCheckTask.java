/*
 * Fetches app update information in the background and saves it to the default SharedPreferences
 * as BundleVersion, Deadline and LastCheckDate, which HandicapUtils.getUpdateState and
 * scheduleUpdateCheck read. doInBackground calls fetchUpdateInfo with its first parameter and
 * returns null, and the UI callbacks do nothing, so the saved preferences are the only result.
 */
package com.rennoza.android.golfhandicap.handicap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.rennoza.android.golfhandicap.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckTask extends AsyncTask<String, Integer, Double> {
	private Activity activity;

	public UpdateCheckTask( Activity activity ) {
		this.activity = activity;
	}
	
	@Override
	protected void onPostExecute(Double result) {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected Double doInBackground(String... params) {
		// params must hold at least one element; scheduleUpdateCheck passes "".
		this.fetchUpdateInfo( params[ 0 ] );
		return null;
	}

	public void fetchUpdateInfo( String json ) {
		// A new client is created for each call, and its connection manager is shut down in
		// finally.
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				"https://www.golfhandicap.example/handicap/api/appupdate");
		
		try {
			// Network and protocol errors are caught silently, leaving all stored values
			// unchanged.
			HttpResponse response = client.execute(httpGet);
			InputStream content = response.getEntity().getContent();
			
			BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
			String s = "";
			StringBuilder sb = new StringBuilder();
			while ((s = buffer.readLine()) != null) {
				sb.append(s);
			}

			try {
				// If the body is not JSON or lacks AndroidBundleVersion, the outer catch skips
				// every write, including LastCheckDate, so scheduleUpdateCheck tries again on its
				// next call.
				JSONObject jObj = new JSONObject(sb.toString());
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();

				edit.putString("BundleVersion", jObj.getString("AndroidBundleVersion"));
				// A Deadline that is missing or fails to parse is skipped, but BundleVersion and
				// LastCheckDate are still saved. The pattern comes from the date_time_format
				// resource and uses the default locale.
				try {
					SimpleDateFormat format = new SimpleDateFormat(activity.getResources().getString(R.string.date_time_format));
					edit.putLong("Deadline", format.parse(jObj.getString("AndroidDeadline")).getTime());
				} catch (ParseException | JSONException e) {
					e.printStackTrace();
				}
				
				edit.putLong("LastCheckDate", new Date().getTime() );
				
				// commit writes synchronously, here on the background thread.
				edit.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			content.close();
		} catch (ClientProtocolException e) {

		} catch (IOException e) {
		} finally {
			// Releases the connection, also when the read above failed.
			client.getConnectionManager().shutdown();
		}
	}
}
