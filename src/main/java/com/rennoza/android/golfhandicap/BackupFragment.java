/*
 * Backs up the device's scores and courses to a web service, restores them, and shows a summary of
 * the stored backup. onCreateView wires the buttons and starts FetchBackupInfoTask. That task's
 * background call, fetchBackupInfo, fills backupScores, backupCourses and serverMessage; its
 * onPostExecute then shows the message and calls updateButtons, which sets the buttons from the
 * saved "UserToken" preference and those arrays. A confirmed backup runs BackupUploadTask, which
 * posts the JSON from buildBackupRequest and then chains another fetch so the summary matches the
 * new backup. A confirmed restore runs on the UI thread: it deletes the local rounds and courses
 * and reinserts the fetched arrays through restoreRound and restoreCourse.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseRepository;
import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreDao;
import com.rennoza.android.golfhandicap.handicap.HandicapUtils;

/**
 * A {@link Fragment} subclass that handles the backup to the server.
 */
public class BackupFragment extends Fragment implements View.OnClickListener {
    // fragment initialization parameters
    private String argument1;
    private String argument2;
    /**
     * Set in onCreateView before the first FetchBackupInfoTask starts, so that task's
     * onPostExecute and updateButtons can look up views in it; both assume it is non-null.
     */
    private View rootView;
    private BackupCallback callback;
    /**
     * Written by the background work in postBackup and fetchBackupInfo and shown later on the UI
     * thread. A request that fails puts a failure note here.
     */
    String serverMessage;
    /**
     * Arrays from the last fetchBackupInfo reply that carried them, null before that.
     * updateButtons enables Restore when either one is non-empty, and restoreBackup replays them
     * into the database.
     */
    JSONArray backupScores;
    JSONArray backupCourses;

    public BackupFragment() {
        // required empty public constructor
    }

    /**
     * convert courses into a JSON array.  the output will be used
     * for API to send to web service
     */
    private String coursesToJson()
    {
        // Each course becomes one object with name, city, state and a "tees" array holding exactly
        // one tee. For example, two courses give [{…,"tees":[{…}]},{…,"tees":[{…}]}], and
        // restoreCourse reads back only that first tee.
        JSONArray courses = new JSONArray();

        // open course repository
        CourseRepository courseRepo = new CourseRepository(getActivity());
        courseRepo.open();

        // read all courses loop through each course and push into a JSON array
        List<Course> courseList = courseRepo.getAllCourses();
        for (Course theCourse : courseList)
        {
            // A course whose conversion throws is logged and left out, so the array can hold fewer
            // entries than the repository.
            try
            {
                JSONObject theJson = new JSONObject();
                theJson.put("courseName", theCourse.getCourseName());
                theJson.put("city", theCourse.getCity());
                theJson.put("state", theCourse.getState());

                // stuff the tee object into the json array
                JSONArray teeArr = new JSONArray();
                JSONObject tee = new JSONObject();
                tee.put("teeName", theCourse.getTeeName());
                tee.put("gender", theCourse.getGender());
                tee.put("rating18", theCourse.getRating18());
                tee.put("ratingFront9", theCourse.getRatingFront9());
                tee.put("ratingBack9", theCourse.getRatingBack9());
                tee.put("slope18", theCourse.getSlope18());
                tee.put("slopeFront9", theCourse.getSlopeFront9());
                tee.put("slopeBack9", theCourse.getSlopeBack9());
                teeArr.put(tee);
                theJson.put("tees", teeArr);

                courses.put(theJson);
            }
            catch (Exception ex)
            {
                Log.d("Exception", ex.toString());
            }
        }

        // close db and release resources
        courseRepo.close();

        // return courses json string
        return courses.toString();
    }

    /**
     * restore a course from JSON array to database
     */
    private void restoreCourse(JSONObject theJson) throws JSONException
    {
        // Missing string keys become "" and missing numeric keys become 0. "tees" is required,
        // though: without it, or with an empty array, getJSONArray or getJSONObject(0) throws.
        Course theCourse = new Course();

        try
        {
            theCourse.setCourseName(theJson.has("courseName")?theJson.getString("courseName"):"");
            theCourse.setCity(theJson.has("city")?theJson.getString("city"):"");
            theCourse.setState(theJson.has("state")?theJson.getString("state"):"");

            // retrieve just the first tee object from json array
            JSONArray teeArr = theJson.getJSONArray("tees");
            JSONObject tee = teeArr.getJSONObject(0);
            theCourse.setTeeName(tee.has("teeName")?tee.getString("teeName"):"");
            theCourse.setGender(tee.has("gender")?tee.getString("gender"):"");
            theCourse.setRating18(tee.has("rating18")?(float)tee.getDouble("rating18"):0.0f);
            theCourse.setRatingFront9(tee.has("ratingFront9")?(float)tee.getDouble("ratingFront9"):0.0f);
            theCourse.setRatingBack9(tee.has("ratingBack9")?(float)tee.getDouble("ratingBack9"):0.0f);
            theCourse.setSlope18(tee.has("slope18")?tee.getInt("slope18"):0);
            theCourse.setSlopeFront9(tee.has("slopeFront9")?tee.getInt("slopeFront9"):0);
            theCourse.setSlopeBack9(tee.has("slopeBack9")?tee.getInt("slopeBack9"):0);

            // restore back into database individually
            CourseRepository courseRepo = new CourseRepository(getActivity());
            courseRepo.open();
            // Each course opens and closes its own repository, so courses inserted before a later
            // failure stay in the database.
            courseRepo.insertCourse(theCourse);
            courseRepo.close();
        }
        catch (Exception ex)
        {
            // The error is shown to the user and rethrown, so restoreBackup stops at the first bad
            // course and skips its success toast.
            Log.d("Exception", ex.toString());
            Toast.makeText(getActivity(), ex.toString(),
                    Toast.LENGTH_LONG).show();
            throw ex;
        }
    }

    /**
     * convert scores into a JSON array.  the output will be used
     * for API to send to web service
     */
    private String roundsToJson()
    {
        // Each score becomes one flat object. playDate is formatted with the simple_date_format1
        // string resource, the same pattern restoreRound parses, so the date survives the round
        // trip.
        JSONArray rounds = new JSONArray();  // a list of JSON objects

        // open score dao repository
        ScoreDao scoreRepo = new ScoreDao(getActivity());
        scoreRepo.open();

        // read all scores loop through each score and push into a JSON array
        List<Score> scoreList = scoreRepo.listAll();
        for (Score score : scoreList)
        {
            // A score whose conversion throws is logged and left out of the array.
            try
            {
                JSONObject theJson = new JSONObject();
                theJson.put("courseName", score.getCourseName());
                theJson.put("gameType", score.getGameType());
                theJson.put("gender", score.getGender());
                theJson.put("holeType", score.getHoleType());
                SimpleDateFormat theFormatter = new SimpleDateFormat(getResources().getString(R.string.simple_date_format1));
                String stringVal = theFormatter.format(score.getPlayDate());
                theJson.put("playDate", stringVal);
                theJson.put("rating", score.getRating());
                theJson.put("slope", score.getSlope());
                theJson.put("score", score.getScore());
                theJson.put("teeName", score.getTeeName());
                theJson.put("sameDayRound", score.getSameDayRound());
                rounds.put(theJson);
            }
            catch (Exception ex)
            {
                Log.d("Exception", ex.toString());
            }
        }

        // close db and release resources
        scoreRepo.close();

        // return scores json string
        return rounds.toString();
    }

    /**
     * restore a round from JSON array to database
     */
    private void restoreRound(JSONObject theJson) throws ParseException, JSONException
        {
            // Unlike restoreCourse, every key is required here: getString, getDouble or getInt
            // throws JSONException on a missing key, and a playDate that does not match the
            // pattern throws ParseException.
            Score theScore = new Score();

        try
        {
            theScore.setCourseName(theJson.getString("courseName"));
            theScore.setGameType(theJson.getString("gameType"));
            theScore.setGender(theJson.getString("gender"));
            theScore.setHoleType(theJson.getString("holeType"));

            SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.simple_date_format1));
            String dtStart = theJson.getString("playDate");
            java.util.Date playDate = dateFormat.parse(dtStart);
            theScore.setPlayDate(playDate);

            double rating = theJson.getDouble("rating");
            // The rating is read as a double and narrowed to float, so it is stored as the nearest
            // float value.
            theScore.setRating((float)rating);
            theScore.setSlope(theJson.getInt("slope"));
            theScore.setScore(theJson.getInt("score"));
            theScore.setTeeName(theJson.getString("teeName"));
            theScore.setSameDayRound(theJson.getInt("sameDayRound"));

            // restore back into database individually
            ScoreDao scoreRepo = new ScoreDao(getActivity());
            scoreRepo.open();
            // Each round is inserted through its own open and close, so rounds inserted before a
            // failure remain.
            scoreRepo.insertScore(theScore);
            scoreRepo.close();
        }
        catch (Exception ex)
        {
            // As in restoreCourse, the error is toasted and rethrown so the loop in restoreBackup
            // stops.
            Log.d("Exception", ex.toString());
            Toast.makeText(getActivity(), ex.toString(),
                    Toast.LENGTH_LONG).show();
            throw ex;
        }
    }

    /**
     * Deletes row by row through the repository, working from the list read at the start.
     */
    private void deleteAllCourses()
    {
        // open course repository
        CourseRepository courseRepo = new CourseRepository(getActivity());
        courseRepo.open();

        // read all courses loop through each course and delete one by one
        List<Course> courseList = courseRepo.getAllCourses();
        for (Course theCourse : courseList)
        {
            courseRepo.deleteCourse(theCourse);
        }

        // close db and release resources
        courseRepo.close();
    }

    /**
     * Same pattern as deleteAllCourses, applied to the score table.
     */
    private void deleteAllRounds()
    {
        // open score dao repository
        ScoreDao scoreRepo = new ScoreDao(getActivity());
        scoreRepo.open();

        // read all scores loop through each score and delete one by one
        List<Score> scoreList = scoreRepo.listAll();
        for (Score score : scoreList)
        {
            scoreRepo.deleteScore(score);
        }

        // close db and release resources
        scoreRepo.close();
    }

    /**
     * update the buttons here
     */
    private void updateButtons()
    {
        // check if user token exists in user preference table
        // A token that is null, empty or equal to the fixed value checked below counts as logged
        // out. fetchBackupInfo and buildBackupRequest apply the same test.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The "" default makes a missing preference count as logged out.
        String userToken = preferences.getString("UserToken", "");

        // In the logged-out case only Login stays visible, and the info text is replaced with a
        // login prompt, overwriting any server message.
        if (userToken == null || userToken.length() == 0 || userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
        {
            ((TextView) rootView.findViewById(R.id.backupInfo)).setText("Please login first");
            ((Button) rootView.findViewById(R.id.btnBackup)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.btnRestore)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.btnLogout)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.btnChangeProfile)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.btnLogin)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((Button) rootView.findViewById(R.id.btnBackup)).setVisibility(View.VISIBLE);

            Button restoreBtn = ((Button) rootView.findViewById(R.id.btnRestore));
            // While logged in, Restore is always visible but is enabled only when the last fetch
            // returned at least one score or at least one course. For example, 0 scores and 2
            // courses still enable it.
            if (backupScores != null && backupScores.length() > 0)
            {
                restoreBtn.setVisibility(View.VISIBLE);
                restoreBtn.setEnabled(true);
            }
            else if (backupCourses != null && backupCourses.length() > 0)
            {
                restoreBtn.setVisibility(View.VISIBLE);
                restoreBtn.setEnabled(true);
            }
            else
            {
                restoreBtn.setVisibility(View.VISIBLE);
                restoreBtn.setEnabled(false);
            }

            ((Button) rootView.findViewById(R.id.btnLogout)).setVisibility(View.VISIBLE);
            ((Button) rootView.findViewById(R.id.btnChangeProfile)).setVisibility(View.VISIBLE);
            ((Button) rootView.findViewById(R.id.btnLogin)).setVisibility(View.GONE);
        }
    }

    private void confirmBackup()
    {
        // When isPaidVersion returns true, the dialog only offers to open
        // BillingFullVersionActivity and no upload starts. Otherwise the user confirms and
        // BackupUploadTask runs.
        boolean isPaidVersion = HandicapUtils.isPaidVersion(getActivity());
        if (isPaidVersion)
        {
            // ask if user wants to upgrade to premium version
            new AlertDialog.Builder(getActivity())
                    .setTitle("Ready to Upgrade?")
                    .setMessage("For free version, you are allowed to use the feature for up to 5 rounds of scores.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            Context context = getActivity();
                            Intent intent = new Intent(context, BillingFullVersionActivity.class);
                            startActivity(intent);
                        }
                    })
                    .show();
        }
        else
        {
            // let user uses premium version and ask if he/she wants to continue
            new AlertDialog.Builder(getActivity())
                    .setTitle("Are you sure?")
                    .setMessage("Your old backup on the server will be removed and replaced with the scores from the current device.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // delete the old backup on the server and post this as new
                            BackupUploadTask backupTask = new BackupUploadTask();
                            // An AsyncTask instance can execute only once, so a new task is
                            // created for each confirmation. The upload runs on a worker thread
                            // and reports back on the UI thread.
                            backupTask.execute();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // do nothing
                        }
                    })
                    .show();
        }
    }

    private void confirmRestore()
    {
        // Same branching as confirmBackup, but the confirmed path calls restoreBackup directly on
        // the UI thread instead of starting a task.
        boolean isPaidVersion = HandicapUtils.isPaidVersion(getActivity());
        if (isPaidVersion)
        {
            // ask if user wants to upgrade to premium version
            new AlertDialog.Builder(getActivity())
                    .setTitle("Ready to Upgrade?")
                    .setMessage("For free version, you are allowed to use the feature for up to 10 rounds of scores.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            Context context = getActivity();
                            Intent intent = new Intent(context, BillingFullVersionActivity.class);
                            startActivity(intent);
                        }
                    })
                    .show();
        }
        else
        {
        // let user uses premium version and ask if he/she wants to continue
        new AlertDialog.Builder(getActivity())
                .setTitle("Are you sure?")
                .setMessage("Restore will delete all the scores on the current device and replace them with the backup from the server.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // delete the old scores on device and restore
                        restoreBackup();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // do nothing
                    }
                })
                .show();
        }
    }

    /**
     * restore backup to user scores
     */
    final void restoreBackup()
    {
        // status turns false on the first exception, which suppresses the success toast;
        // restoreRound and restoreCourse have already shown that error before rethrowing.
        boolean status = true;

        //start by deleting all existing scores in database
        deleteAllRounds();

        try
        {
            // The null check sits in the loop condition, so if no backup was fetched the body
            // never runs, yet the rounds were already deleted above.
            for (int ix=0; backupScores != null && ix < backupScores.length(); ix++)
            {
                JSONObject score = backupScores.getJSONObject(ix);
                restoreRound(score);
            }

            // Courses are cleared only after every round is restored. If a round fails, the catch
            // skips this step and the existing courses stay.
            deleteAllCourses();

            for (int ix=0; backupCourses != null && ix < backupCourses.length(); ix++)
            {
                JSONObject course = backupCourses.getJSONObject(ix);
                restoreCourse(course);
            }
        }
        catch (Exception ex)
        {
            status = false;
            Log.d("Exception", ex.toString());
            Toast.makeText(getActivity(), ex.toString(),
                    Toast.LENGTH_LONG).show();
        }

        if (status)
        {
            Toast.makeText(getActivity(), "Backup is restored to your phone successfully",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * JSON CLASSES AND METHODS
     */
    private String postBackup() throws IOException {
        // Failures are logged, not thrown, and serverMessage gets a failure note. The returned
        // string holds whatever was read before a failure, or "" if nothing was read.
        String result = "";

        URL url;
        HttpURLConnection connection = null;

        // Create connection
        InputStream inputStream=null;
        try {
            url = new URL("https://www.golfbackup.example/GolfMembership/api/BackupHandicap");
            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 50000 ms, so a stalled server can hold the worker thread for up to
            // 50 s on connect and 50 s per blocked read.
            connection.setReadTimeout(50000);
            connection.setConnectTimeout(50000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // The request is built here on the worker thread, so roundsToJson and coursesToJson
            // read the database off the UI thread. With no valid token, buildBackupRequest returns
            // an empty object and that is still sent.
            JSONObject req = this.buildBackupRequest(1000);

            OutputStream outputStream = connection.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(req.toString());
            writer.flush();
            writer.close();
            connection.connect();

            // HttpURLConnection throws from getInputStream for an HTTP error status, which lands
            // in the catch and sets the failure note.
            inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are joined without separators, which leaves valid JSON intact because line
            // breaks between tokens are only whitespace.
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
            }

            result = buffer.toString();
            reader.close();

            JSONObject obj = new JSONObject(result);
            // A reply without a "Message" key throws here; the exception is caught and
            // serverMessage gets the failure note.
            serverMessage = obj.getString("Message");
        }
        catch (Exception e) {
            Log.d("Exception", e.toString());
            serverMessage = "The backup could not be saved on the server. Please try again.";
        }
        finally {

            // Closing here also covers the path where reading failed midway.
            if(inputStream != null)
                inputStream.close();
            connection.disconnect();
        }

        return result;
    }

    private String fetchBackupInfo() throws IOException
    {
        // result stays "" unless the whole reply is read. message collects the summary sentences
        // and is copied to serverMessage only on the success path.
        String result = "";
        String message = "";

        URL url;
        HttpURLConnection connection = null;

        // Create connection
        InputStream inputStream=null;
        try {
            url = new URL("https://www.golfbackup.example/GolfMembership/api/GetHandicapBackup");
            connection = (HttpURLConnection)url.openConnection();
            connection.setReadTimeout(50000);
            connection.setConnectTimeout(50000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // prepare json to send backup request
            JSONObject theJson = new JSONObject();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String userToken = preferences.getString("UserToken", "");

            // get backup info from server
            theJson.put("AppId", "YOUR_APP_ID");
            // The token is sent only when it passes the same logged-in test as updateButtons;
            // otherwise only AppId goes to the server.
            if (userToken != null && userToken.length() > 0 && !userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
            {
                theJson.put("UserToken", userToken);
            }

            OutputStream outputStream = connection.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(theJson.toString());
            writer.flush();
            writer.close();
            connection.connect();

            inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
            }

            result = buffer.toString();
            reader.close();

            // interpret the server result
            if (result.equalsIgnoreCase("null"))
            {
                serverMessage = "You don't have any backup on the server yet.";
            }
            else
            {
                JSONObject obj = new JSONObject(result);
                // getString throws when the reply lacks UserToken, ScoresJson, CoursesJson or
                // BackupDate, and the catch then replaces the whole summary with the failure note.
                String myUserToken = obj.getString("UserToken");
                if (myUserToken != null && myUserToken.length() > 0 && !myUserToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
                {
                    // interpret the result from server
                    String backupScoresJson = obj.getString("ScoresJson");
                    String backupCoursesJson = obj.getString("CoursesJson");
                    String backupDate = obj.getString("BackupDate");

                    // assemble the message for the backup info
                    if (backupDate != null && backupDate.length() > 0)
                    {
                        message = "Your last backup is on " + backupDate + ".";
                    }

                    // With a backup date d, three scores and one course, the summary reads "Your
                    // last backup is on d. You have 3 scores. You have 1 course." Zero scores or
                    // courses add no sentence, and with no date the text starts with a space.
                    if (backupScoresJson != null && backupScoresJson.length() > 0)
                    {
                        // The arrays are assigned only when the reply carries them, so values from
                        // an earlier fetch remain otherwise.
                        this.backupScores = new JSONArray(backupScoresJson);
                        if (this.backupScores.length() == 1)
                            message = String.format("%s You have %d score.", message, this.backupScores.length());
                        if (this.backupScores.length() > 1)
                            message = String.format("%s You have %d scores.", message, this.backupScores.length());
                    }

                    // A CoursesJson of exactly "null" is treated like an empty value and leaves
                    // backupCourses as it was.
                    if (backupCoursesJson != null && !"null".equals(backupCoursesJson) && backupCoursesJson.length() > 0)
                    {
                        this.backupCourses = new JSONArray(backupCoursesJson);
                        if (this.backupCourses.length() == 1)
                            message = String.format("%s You have %d course.", message, this.backupCourses.length());
                        if (this.backupCourses.length() > 1)
                            message = String.format("%s You have %d courses.", message, this.backupCourses.length());
                    }

                    serverMessage = message;
                }
                else
                {
                    serverMessage = "You don't have any backup on the server yet.";
                }
            }
        }
        catch (Exception e) {
            Log.d("Exception", e.toString());
            serverMessage = "Your backup could not be looked up on the server. Please try again.";
        }
        finally {

            if(inputStream != null)
                inputStream.close();
            connection.disconnect();
        }

        // return the raw server response
        return result;
    }

    /**
     * background tasks
     */
    class BackupUploadTask extends AsyncTask<String, Void, String>
    {
        /**
         * Runs postBackup on the worker thread. An exception that escapes it, such as one from
         * closing the stream in its finally block, is logged and "" is returned.
         */
        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            try {
                result = postBackup();
            }
            catch (Exception e)
            {
                Log.d("Background Task", e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception from showing the toast or starting the fetch is logged here instead of
            // propagating on the UI thread.
            try
            {
                super.onPostExecute(result);
                // The upload's message is shown before the fetch below can replace it.
                Toast.makeText(getActivity(), serverMessage,
                        Toast.LENGTH_LONG).show();
                // The chained fetch refreshes backupScores, backupCourses, the info text and the
                // buttons from what the server now stores.
                FetchBackupInfoTask backupTask = new FetchBackupInfoTask();
                backupTask.execute();
            }
            catch (Exception e)
            {
                Log.e("onPostExecute", "onPostExecute: ", e);
            }
        }
    }

    private class FetchBackupInfoTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            try {
                result = fetchBackupInfo();
            }
            catch (Exception e)
            {
                Log.d("Background Task", e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                // This runs on the UI thread, so rootView's views can be changed here.
                // updateButtons may then overwrite the text with the login prompt when no valid
                // token is stored.
                super.onPostExecute(result);
                ((TextView) rootView.findViewById(R.id.backupInfo)).setText(serverMessage);
                updateButtons();
            }
            catch (Exception e)
            {
                Log.e("onPostExecute", "onPostExecute: ", e);
            }
        }
    }

    /**
     * Returns an empty object when no valid token is stored. Otherwise it holds the token,
     * HandicapIndex "0", EffectiveDate "2000/01/01", the version fields "1" and the two data
     * strings. ScoresJson and CoursesJson are JSON arrays sent as strings, not nested arrays,
     * which matches how fetchBackupInfo reads them back with getString and new JSONArray.
     */
    public JSONObject buildBackupRequest(int backupIndex)
    {
        JSONObject theJson = new JSONObject();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userToken = preferences.getString("UserToken", "");
        String handicapIndex = "0";
        String effectiveDate = "2000/01/01";

        try
        {
            if (userToken != null && userToken.length() > 0 && !userToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
            {
                theJson.put("UserToken", userToken);
                theJson.put("HandicapIndex", handicapIndex);
                theJson.put("EffectiveDate", effectiveDate);
                theJson.put("ScoresJson", this.roundsToJson());
                theJson.put("CoursesJson", this.coursesToJson());
                theJson.put("FirstAppVersion", "1");
                theJson.put("CurrentAppVersion", "1");
            }
        }
        catch (Exception ex)
        {
            Log.d("Exception", ex.toString());
        }

        return theJson;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Backup and Restore only open a confirmation dialog; the real work starts from the
        // dialog's Yes button.
        switch (view.getId())
        {
            case R.id.btnBackup:
                confirmBackup();
                return;

            case R.id.btnRestore:
                confirmRestore();
                return;

            // Logout and Login share one path, and clearing the token makes updateButtons treat
            // the user as logged out. commit writes synchronously, so the cleared values are
            // stored before LoginActivity starts.
            case R.id.btnLogout:
            case R.id.btnLogin:
                // clear the token on preference and navigate to login activity
                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(getActivity().getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("UserToken", "");
                editor.putString("FirstName", "");
                editor.putString("LastName", "");
                editor.commit();

                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            case R.id.btnChangeProfile:
                startActivity(new Intent(getActivity(), ChangeProfileActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both fields stay null.
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // this fragment view
        View view = inflater.inflate(R.layout.fragment_backup, container, false);
        // Every button, including ones hidden later, gets this fragment as its listener, and
        // onClick tells them apart by id.
        Button btn = (Button)view.findViewById(R.id.btnBackup);
        btn.setOnClickListener(this);
        btn = (Button)view.findViewById(R.id.btnRestore);
        btn.setOnClickListener(this);
        btn = (Button)view.findViewById(R.id.btnLogout);
        btn.setOnClickListener(this);
        btn = (Button)view.findViewById(R.id.btnChangeProfile);
        btn.setOnClickListener(this);
        btn = (Button)view.findViewById(R.id.btnLogin);
        btn.setOnClickListener(this);

        // finish here
        rootView = view;

        // The fetch starts only after rootView is set, because its onPostExecute writes into
        // rootView. A new fetch runs for each new view.
        FetchBackupInfoTask backupTask = new FetchBackupInfoTask();
        backupTask.execute();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the buttons on each resume, for example after returning from LoginActivity or
        // ChangeProfileActivity. The backup arrays still hold the last fetch's values.
        updateButtons();
    }

    public interface BackupCallback {
    }
}
