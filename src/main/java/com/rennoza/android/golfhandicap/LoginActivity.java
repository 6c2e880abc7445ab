/*
 * Signs a user in by email and password against a web service. login checks the input, then
 * LoginTask runs requestLogin off the main thread. requestLogin stores the returned user token and
 * name in shared preferences and leaves the server's text in message. onPostExecute shows that
 * text and returns to the main screen on success. onResume leaves the screen whenever a user token
 * is already stored.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class LoginActivity extends Activity {
	/**
	 * Written by requestLogin on the background thread and read in onPostExecute. login resets it
	 * to "" before each request, so the failure fallback in requestLogin can tell whether the
	 * server sent a message.
	 */
	String message;
	/**
	 * Runs from LoginTask. The response must contain Message, UserToken, FirstName and LastName. A
	 * missing key throws JSONException, which is logged; if no Message was read, message gets a
	 * failure note. Returns the raw body, or "" if the request failed.
	 */
	private String requestLogin(String email, String pass) throws IOException {
		String mString ="";
		InputStream mInputStream =null;
		HttpURLConnection mUrlConnection = null;
		String myURL = "https://www.handicapservice.example/GolfMembership/api/login";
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
			// FirstName and LastName are sent as empty strings; the stored names come from the
			// response instead.
			json.put("LoginName", email);
			json.put("Password",pass);
			json.put("FirstName","");
			json.put("LastName","");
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
			while((line = mReader.readLine())!= null)
			{
			mBuffer.append(line);
			}
			mString = mBuffer.toString();
			mReader.close();
			JSONObject jObj = new JSONObject(mString);
			message = jObj.getString("Message");
			String uToken = jObj.getString("UserToken");
			// Only a non-empty token other than the all-zeros GUID is saved, so a rejected login
			// leaves any stored token unchanged.
			if(uToken != null && uToken.length() > 0 && !uToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putString("UserToken", jObj.getString("UserToken"));
				editor.putString("FirstName", jObj.getString("FirstName"));
				editor.putString("LastName", jObj.getString("LastName"));
				// commit writes synchronously, so the token is saved before onPostExecute starts
				// the main screen.
				editor.commit();
			}

			}
			catch ( Exception e)
			{
				Log.d("Exception", e.toString());
				if (message.length() == 0)
					message = "Login failed. Please try again.";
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

	public void forgetPassword(View view){
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts a login only when the email is non-empty, passes HandicapUtils.isValidEmail, and the
	 * password has at least 3 characters; a 2-character password, for example, shows the toast
	 * instead. The tapped view is disabled, and onPostExecute enables btnLogin again.
	 */
	public void login(View view){
		EditText etEmail = (EditText) (findViewById(R.id.etEmail));
		EditText etPass = (EditText) (findViewById(R.id.etPassword));
		String email = etEmail.getText().toString();
		String pass = etPass.getText().toString();
		if(email != null && email.length() > 0 && HandicapUtils.isValidEmail( email) == true && pass != null && pass.length() >= 3)
		{
			message = "";
			LoginTask loginTask = new LoginTask();
			loginTask.execute(email, pass);
			view.setEnabled(false);
		}else{
			Toast.makeText( this, "Please check all validation rules and make sure email address is valid", Toast.LENGTH_LONG)
					.show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getActionBar().setDisplayHomeAsUpEnabled( true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		switch( id) {
			// CLEAR_TOP closes the activities above an existing main screen in the task instead of
			// stacking a new one on top.
			case R.id.action_home:
				Intent intent = new Intent( this, HandicapMainActivity.class);
				intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity( intent);
				return true;
			// The action-bar up arrow behaves like Back.
			case android.R.id.home:
				onBackPressed();
				return true;
			default: break;
		}

		return super.onOptionsItemSelected( menuItem);
	}

	/**
	 * A stored token that is non-empty and not the all-zeros GUID means a user is signed in, so
	 * this screen closes itself through Back on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String userToken = prefs.getString("UserToken","");
		if(userToken != null && userToken.length() > 0 && !userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
			onBackPressed();
	}

	public void signUp(View view){
		Intent intent = new Intent(this, SignUpActivity.class);
		startActivity(intent);
	}

	/**
	 * Calls requestLogin with params[0] as the email and params[1] as the password. Exceptions are
	 * logged and give an empty result.
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				result = requestLogin(params[0], params[1]);
			}catch(Exception ex){
				Log.d("Background Task",ex.toString());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				super.onPostExecute(result);
				// Runs on the main thread, so the toast and the button update happen here. Only
				// message is used; the returned body is ignored.
				if (message != null && message.length() > 0)
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				Button btnLogin = (Button)findViewById(R.id.btnLogin);
				btnLogin.setEnabled(true);

				// Success is recognised only by this exact text, compared ignoring case; any other
				// message leaves the user on this screen.
				if(message.equalsIgnoreCase("Login Successfully")) {
					Intent intent = new Intent(getApplicationContext(), HandicapMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			catch (Exception e) {
				Log.e("onPostExecute", "onPostExecute: ",e );
			}

		}
	}
}
