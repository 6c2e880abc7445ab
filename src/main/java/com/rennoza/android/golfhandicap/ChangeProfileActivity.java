/*
 * Lets a signed-in user change their name and password by posting them as JSON to a remote profile
 * endpoint. saveChanges checks the form, clears statusMessage, disables the clicked view and
 * starts SaveProfileTask. That task's doInBackground runs postProfileChanges off the main thread,
 * and onPostExecute then toasts statusMessage and re-enables the save button. The state these
 * steps share is statusMessage and the default shared preferences: the user token is read from
 * them, and after a usable reply the token and names are written back, which onCreate later uses
 * to prefill the name fields.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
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

public class ChangeProfileActivity extends Activity {

    /**
     * Runs the request on a background thread, as Android does not allow network calls on the main
     * thread; the four string parameters must arrive in the order first name, last name, old
     * password, new password.
     */
    private class SaveProfileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String updatedProfile = "";
            try {
                // An exception that escapes postProfileChanges, such as an IOException from
                // closing the stream in its finally block, is only logged, and the empty string is
                // returned.
                updatedProfile = postProfileChanges(params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return updatedProfile;
        }

        /**
         * The result string is not used; what the user sees comes from statusMessage, which the
         * background thread wrote before this runs on the main thread.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                // statusMessage holds the response's Message, or a failure note when none was
                // read.
                if (statusMessage != null && statusMessage.length() > 0) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            statusMessage, Toast.LENGTH_LONG);
                    toast.show();
                }
                // Re-enables btnSaveChanges whether or not the save succeeded, so another attempt
                // can be made after saveChanges disabled the clicked view.
                Button b = (Button) findViewById(R.id.btnSaveChanges);
                b.setEnabled(true);
            } catch (Exception e) {
                Log.e("onPostExecute", "onPostExecute: ", e);
            }
        }
    }

    /**
     * saveChanges clears this before each request, and the response's Message field sets it. If
     * the call fails before that field is read, postProfileChanges puts a failure note here.
     */
    String statusMessage;

    /**
     * Sends one POST and returns the raw response body, or an empty string if the call failed
     * before the body was read. As side effects it sets statusMessage from the reply and, when the
     * reply carries a usable token, stores that token and the submitted names in the default
     * preferences.
     */
    private String postProfileChanges(String firstName, String lastName, String oldPassword,
            String newPassword) throws IOException {

        String resultToDisplay = "";

        InputStream in = null;
        HttpURLConnection urlConnection = null;
        URL url;
        try {
            // Create URL
            url = new URL("https://www.golf-app.example/GolfMembership/api/ChangeProfile");
            // Create connection
            urlConnection = (HttpURLConnection) url.openConnection();

            // Both connect and read time out after 50 seconds; a timeout throws and lands in the
            // catch below.
            urlConnection.setReadTimeout(50000); // milliseconds
            urlConnection.setConnectTimeout(50000);
            urlConnection.setRequestProperty("Content-Type",
                    "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            // setDoOutput is what allows a request body to be written to the connection.
            urlConnection.setDoOutput(true);

            JSONObject json = new JSONObject();

            // check if a user has signed in and get the user token
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(ChangeProfileActivity.this);
            // An empty string comes back when no token has been stored, and then no UserToken
            // field is sent.
            String userTokenStr = settings.getString("UserToken", "");

            // Build JSON Object
            json.put("FirstName", firstName);
            json.put("LastName", lastName);
            json.put("NewPassword", newPassword);
            json.put("OldPassword", oldPassword);

            // The token is included only when it is non-empty and differs, ignoring case, from the
            // constant compared here; the same test guards the token read back from the response.
            if (userTokenStr != null
                    && userTokenStr.length() > 0
                    && !userTokenStr
                    .equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                json.put("UserToken", userTokenStr);
            }

            // Getting the output stream opens the connection, so the body is sent here and the
            // later connect call is ignored for the already open connection.
            OutputStream os = urlConnection.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");

            osw.write(json.toString());
            osw.flush();
            osw.close();

            // Starts the query
            urlConnection.connect();

            // parse the JSON response

            in = urlConnection.getInputStream();
            // Reached only for a success status. getInputStream throws on an HTTP error, and the
            // catch below then leaves resultToDisplay empty and sets the failure note.
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in));

            StringBuffer sbResponse = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sbResponse.append(line);
            }

            resultToDisplay = sbResponse.toString();

            bufferedReader.close();

            // Both Message and UserToken must be present; a missing key makes getString throw
            // JSONException, caught below, though a Message already read stays in statusMessage.
            JSONObject jObject = new JSONObject(resultToDisplay);
            statusMessage = jObject.getString("Message");

            // Read back User Token from the response object if a valid token has been returned
            String responseUserToken = jObject.getString("UserToken");

            if (responseUserToken != null
                    && responseUserToken.length() > 0
                    && !responseUserToken
                    .equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                // commit writes synchronously on this background thread, so the saved token and
                // names are in place before onPostExecute runs; onCreate reads FirstName and
                // LastName from here on the next visit.
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putString("UserToken", jObject.getString("UserToken"));
                editor.putString("FirstName", firstName);
                editor.putString("LastName", lastName);
                editor.commit();
            }

        } catch (Exception e) {
            Log.d("Exception", e.toString());
            // The failure note is set only when no Message was read, so a server message is not
            // replaced; this relies on saveChanges having set statusMessage to an empty string
            // first.
            if (statusMessage.length() == 0) {
                statusMessage = "The profile could not be saved. Please try again.";
            }
        } finally {
            // Closing the stream and disconnecting happen on both the success and failure paths;
            // an IOException from close propagates to doInBackground, which logs it.
            if (in != null) {
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return resultToDisplay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Prefills the name fields from preferences, which postProfileChanges updates after a
        // successful save; missing keys give empty fields.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ChangeProfileActivity.this);
        String firstName = settings.getString("FirstName", "");
        String lastName = settings.getString("LastName", "");

        EditText etFirstName = (EditText) findViewById(R.id.etFirstName);
        EditText etLastName = (EditText) findViewById(R.id.etLastName);

        etFirstName.setText(firstName);
        etLastName.setText(lastName);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up button goes back to the previous screen
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handler for the save button. Both passwords need at least three characters, while the names
     * are not checked for length, so empty names are sent as they are.
     */
    public void saveChanges(View v) {

        EditText etFirstName = (EditText) findViewById(R.id.etFirstName);
        EditText etLastName = (EditText) findViewById(R.id.etLastName);
        EditText etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        EditText etNewPassword = (EditText) findViewById(R.id.etNewPassword);

        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();

        int oldPasswordSize = oldPassword.length();
        int newPasswordSize = newPassword.length();

        if (oldPassword == null || oldPasswordSize < 3 || newPassword == null || newPasswordSize < 3 || firstName == null || lastName == null) {
            Toast toast = Toast.makeText(
                    this,
                    "Please check all validation rules.",
                    Toast.LENGTH_LONG);
            toast.show();
        } else {
            // Clearing statusMessage first lets the catch in postProfileChanges tell whether a
            // server message arrived during this request.
            statusMessage = "";
            new SaveProfileTask().execute(firstName, lastName, oldPassword, newPassword);
            // Disabling the clicked view blocks a second submission while the task runs;
            // onPostExecute turns the save button back on.
            v.setEnabled(false);
        }
    }

}
