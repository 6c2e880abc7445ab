/*
 * Sends the user's handicap, scores and courses to a server in the background. startUpload stores
 * the activity, returns early when no usable token is saved, and otherwise starts an UploadTask.
 * The task's doInBackground calls sendScores, which reads the activity field to build the payload
 * through HandicapUtils, so sendScores must not run before startUpload has set it. The response
 * body reaches onPostExecute, which does nothing further with it.
 */
package com.rennoza.android.golfhandicap.handicap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ScoreUploader {
	Activity activity;
	
	public class UploadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground( String... params ) {
			String msg = "";
	         
            // An IOException from closing the stream lands here, leaving msg empty.
            try {
       		 	msg = sendScores();
            } catch (Exception e) {
            	Log.d( "Background Task", e.toString() );
            }
           	return msg;
   		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

    public String sendScores() throws IOException{
        InputStream inputStream = null;
        String result = "";
        HttpURLConnection con = null;
        
        try {
            URL url = new URL("https://www.golfhandicap.example/GolfMembership/api/UpdateHandicap");
             
            con = (HttpURLConnection) url.openConnection();
            // Both timeouts are 50 seconds.
            con.setReadTimeout(50000 /*milliseconds*/);
            con.setConnectTimeout(50000 /* milliseconds */);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            JSONObject jsonObject = HandicapUtils.buildUploadPayload( this.activity ); 
             
            // getOutputStream already opens the connection, so the later connect() has no further
            // effect.
            OutputStream os = con.getOutputStream();
             
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            osw.write(jsonObject.toString());
            osw.flush();
            osw.close();
             
            con.connect();
            //Receive the response from the server
            inputStream = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            
            StringBuffer sb = new StringBuffer();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            // result is set before the JSON check, so a non-JSON body is still returned, with the
            // parse error only logged.
            result = sb.toString();

            reader.close();
            
            // the response must be valid JSON
            new JSONObject(result);
        } catch (Exception e) {
            // A failure before the read completes leaves result as the empty string.
            Log.d("Exception", e.toString());
        }
        finally {
             // Runs on success and on failure, closing the response stream and dropping the
             // connection.
             if (inputStream != null) {
                 inputStream.close();
             }
             if (con != null) {
                 con.disconnect();
             }
        }
        return result;
    }

	public void startUpload( Activity activity ) {
		this.activity = activity;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    	String token = prefs.getString( "UserToken", "" );
    	// Same token test as buildUploadPayload; without a usable token no task is started.
    	if( token == null || token.length() == 0 || token.equalsIgnoreCase( "00000000-0000-0000-0000-000000000000" ) ) {
			return;
    	}

    	UploadTask uploadTask = new UploadTask();
    	uploadTask.execute();
	}
}
