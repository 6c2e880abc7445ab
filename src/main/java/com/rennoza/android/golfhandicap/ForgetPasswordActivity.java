/*
 * Requests a password email. emailPassword checks the entered address, clears the shared message
 * field, disables its button and starts PasswordEmailTask. The task's background step POSTs the
 * address as JSON and stores the reply's "Message" in message, or a fixed retry text on any
 * failure. onPostExecute then runs on the UI thread, shows that text as a toast and re-enables the
 * button.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class ForgetPasswordActivity extends Activity {

	/**
	 * Written by requestPasswordEmail on the worker thread and read by onPostExecute on the UI
	 * thread after it; reset to "" before each request.
	 */
	String message;
	
	/**
	 * Returns the raw response body, or "" when the request fails before the body is read; the
	 * user-facing text goes to message instead.
	 */
	private String requestPasswordEmail(String email) throws IOException{
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        String result="";
        
        try {
            url = new URL("https://www.membership-api.example/GolfMembership/api/ForgetPassword");
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are in milliseconds, so 50000 allows 50 seconds each to connect and to
            // read.
            urlConnection.setReadTimeout(50000);
            urlConnection.setConnectTimeout(50000);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Only LoginName carries data; the other fields are sent as empty strings.
            JSONObject jUser = new JSONObject();
            jUser.put("LoginName", email);
            jUser.put("Password", "");
            jUser.put("FirstName", "");
            jUser.put("LastName", "");

            // getOutputStream already opens the connection, so the later connect() call has no
            // further effect.
            OutputStream os = urlConnection.getOutputStream();
            OutputStreamWriter osr = new OutputStreamWriter(os, "UTF-8");
            osr.write(jUser.toString());
            osr.flush();
            osr.close();

            urlConnection.connect();

            is = urlConnection.getInputStream();

            // Lines are joined with no separator, which is enough for parsing a JSON reply.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            result = buffer.toString();
            reader.close();

            JSONObject jResultObject;
            // A non-JSON body or a missing "Message" key throws into the catch below, as does the
            // IOException getInputStream raises for an HTTP error status.
            jResultObject = new JSONObject(result);
            message = jResultObject.getString("Message");
            
        } catch (Exception e) {
            Log.d("EmailPassword", e.toString());
            // Replaces any partial state so the toast always has readable text after a failure.
            message = "The password email could not be requested. Please try again.";
        } finally {

            // close() can throw IOException out of this method through its throws clause;
            // doInBackground catches it.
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
     * Runs the request off the UI thread and reports back on it; it reads the result through the
     * outer message field, not through its result argument.
     */
    private class PasswordEmailTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                // params[0] is the email address passed to execute by emailPassword.
                data = requestPasswordEmail(params[0]);
            } catch (Exception e) {
                // Only exceptions thrown from the finally block reach here; data then stays "".
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                // The toast is skipped when message is empty, so nothing is shown for an empty
                // reply message.
                if (message != null && message.length() > 0) {
                	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } 
                
                // The button is looked up by id and re-enabled after every finished request,
                // whether it succeeded or not.
                Button button = (Button) findViewById(R.id.btnEmailPassword);
        		button.setEnabled(true);
            } catch (Exception e) {
                Log.e("onPostExecute", "onPostExecute: ", e);
            }
        }
    }
	
	/**
	 * Click handler: the address must be non-empty and pass HandicapUtils.isValidEmail, or only a
	 * toast is shown and no request is sent.
	 */
	public void emailPassword(View view) {
    	EditText etEmail = (EditText) findViewById(R.id.etEmail);
        String txtEmail = etEmail.getText().toString();
        if (txtEmail != null && txtEmail.length() > 0 && HandicapUtils.isValidEmail(txtEmail)) {
        	// Cleared first so that text from an earlier request is not shown for this one.
        	message = "";
			
        	new PasswordEmailTask().execute(txtEmail);
			// Disabled until onPostExecute re-enables it, so one request runs at a time from this
			// button.
			view.setEnabled(false);
        }
        else {
        	Toast.makeText(this, "Please check all validation rules and make sure email address is valid", Toast.LENGTH_LONG).show();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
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
