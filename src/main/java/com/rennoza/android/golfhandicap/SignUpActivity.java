package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

/**
 * Sign-up screen. It validates the entered email, password and names, then registers them with the
 * server on a background task.
 */
public class SignUpActivity extends Activity {

	/**
	 * This is the server message from the last registration. It is written on the background
	 * thread in sendRegistration and read in onPostExecute.
	 */
	String message;
	
	/**
	 * Set content view and add back button to Action Bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * User tapped Back button on Action Bar, return to previous screen.
	 * 
	 * @param item Menu item
	 * @return Event handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * User tapped sign-up button, validate input and send registration data to the server in the background.
	 * 
	 * @param v View that was tapped
	 */
	public void signUp(View v) {

		EditText editTextEmail = (EditText) findViewById(R.id.etEmail);
		EditText editTextPassword = (EditText) findViewById(R.id.etPassword);
		EditText editTextFirstName = (EditText) findViewById(R.id.etFirstName);
		EditText editTextLastName = (EditText) findViewById(R.id.etLastName);

		String email = editTextEmail.getText().toString();
		String password = editTextPassword.getText().toString();
		String firstName = editTextFirstName.getText().toString();
		String lastName = editTextLastName.getText().toString();

		// The email must be non-empty and pass HandicapUtils.isValidEmail, and the password needs
		// at least 3 characters. The names are only checked for null, so empty names pass.
		if((email != null) && (email.length()>0) && HandicapUtils.isValidEmail(email) &&
				(password != null) && password.length()>=3 &&
				(firstName != null) &&
				(lastName != null)){

			// Cleared before each attempt so a message from an earlier attempt is not shown again.
			message = "";
			RegisterTask task = new RegisterTask();
			task.execute(email, password, firstName, lastName);

			// Disabled so that repeated taps do not start a second registration. onPostExecute
			// enables it again.
			v.setEnabled(false);

		}else{
			Toast.makeText(this, "Please check all validation rules and make sure email address is valid", Toast.LENGTH_LONG).show();
		}	
	}

	/**
	 * Register the user at the server and store the returned user token.
	 * 
	 * @exception IOException Server request failed
	 * @return Server JSON response
	 */
	private String sendRegistration(String email, String password, String firstName,
			String lastName) throws IOException {
		InputStream inputStream = null;
		HttpURLConnection mConn = null;
		String result = "";
		try {

			mConn = (HttpURLConnection) new URL(
					"https://www.golfservice.example/GolfMembership/api/register")
					.openConnection();
			mConn.setReadTimeout(50000);
			mConn.setConnectTimeout(50000);
			mConn.setRequestProperty("Content-Type", "application/json");
			mConn.setRequestProperty("Accept", "application/json");

			mConn.setRequestMethod("POST");

			mConn.setDoInput(true);
			mConn.setDoOutput(true);

			JSONObject json = new JSONObject();

			// The request carries the text that signUp checked.
			json.put("LoginName", email);
			json.put("Password", password);
			json.put("FirstName", firstName);
			json.put("LastName", lastName);

			// The UTF-8 JSON body is written and closed before the response is read.
			OutputStream osOut = mConn.getOutputStream();
			OutputStreamWriter os = new OutputStreamWriter(osOut, "UTF-8");
			os.write(json.toString());
			os.flush();
			os.close();

			mConn.connect();

			inputStream = mConn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			result = buffer.toString();
			reader.close();

			// The response must be a JSON object with "Message" and "UserToken". If "Message" is
			// missing, the catch below puts a failure note in message.
			JSONObject jsonResponse = new JSONObject(result);
			message = jsonResponse.getString("Message");
			String userToken = jsonResponse.getString("UserToken");

			// An all-zero token means the registration was not accepted
			if((userToken != null) && (userToken.length()>0) && (!userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))){
				// The token and the first and last name are stored only when the registration was
				// accepted.
				SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor prefEdit = appSettings.edit();
				prefEdit.putString("UserToken", jsonResponse.getString("UserToken"));
				prefEdit.putString("FirstName", firstName);
				prefEdit.putString("LastName", lastName);
				prefEdit.commit();
			}
		} catch (Exception e) {
			// result still holds the raw body if it was read, or "" if the request failed.
			Log.d("Exception", e.toString());
			if (message.length() == 0)
				message = "Sign up failed. Please try again.";
		} finally {
			// A failed close throws IOException out of this method, and doInBackground catches it.
			if (inputStream != null)
				inputStream.close();
			if (mConn != null)
				mConn.disconnect();
		}
		return result;
	}

	/**
	 * Task used to contact the server and process the response on a background thread.
	 *
	 */
	private class RegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = "";
			try {
				// Catches the IOException that the cleanup in sendRegistration can throw.
				s = sendRegistration(params[0], params[1], params[2], params[3]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return s;
		}

		/**
		 * On completion of the background task, show the server message, re-enable the button and return to the
		 * main screen once the server has answered.
		 * 
		 * @param result Result from background task execution
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				super.onPostExecute(result);
				// A toast is shown only for a non-empty server message.
				if((message!=null) && (message.length()>0))
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				
				Button button = (Button)findViewById(R.id.btnSignUp);
				button.setEnabled(true);
				
			    // Returns to the main screen whether or not registration succeeded, but stays on the
			    // form for another try when no answer came. CLEAR_TOP closes any activities above an
			    // existing HandicapMainActivity.
			    if (result.length() > 0) {
			    	Intent intent = new Intent(getApplicationContext(), HandicapMainActivity.class);
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(intent);
			    }
			} catch (Exception e) {
				Log.e("onPostExecute: ", "onPostExecute: ", e);
			}
		}
	}
}
