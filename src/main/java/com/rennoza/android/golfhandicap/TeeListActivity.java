package com.rennoza.android.golfhandicap;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.TeeAdapter;

/**
 * Lists the rated tees of the course passed in the "Course" extra. Tapping a tee opens
 * PostScoreActivity with that tee.
 */
public class TeeListActivity extends ListActivity {

	private List<Course> tees;
	
    private Course course;
    
	/**
	 * Create Tee list, fill with all rated tees for selected course.
	 * 
	 * Added back button to Action Bar.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tee_list);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The intent must carry a "Course" extra, because loadTees reads course.getCourseId().
			course = (Course) extras.get("Course");
		}

		// The header takes list position 0, so tee rows start at position 1.
		View header = getLayoutInflater().inflate(R.layout.item_tee_list_header, null);
		header.setBackgroundColor(Color.GRAY);
		getListView().addHeaderView(header);

		loadTees(getIntent());
	}

	/**
	 * Start background task to load tee list.
	 * 
	 * @param intent Calling intent
	 */
	private void loadTees(Intent intent) {
		// Fill in tees in background task
		CourseTeeLoader task = new CourseTeeLoader();
		// The id is passed as a String because the task parameters are Strings; doInBackground
		// parses it back.
		task.execute(Long.toString(course.getCourseId()));

	}

	/**
	 * Unused but required boilerplate
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	

	/**
	 * User touched item in list view. Open Post Score Activity with selected tee.
	 * 
	 * @param l List view
	 * @param v Current view
	 * @param position Position under cursor
	 * @param id Unused
	 * 
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Relies on each row view's tag holding the Course for that tee. The header row holds
		// none and opens nothing.
		Course tag = (Course) v.getTag();

		if (tag != null) {
			Intent intent = new Intent(this, PostScoreActivity.class);

			intent.putExtra("Course", tag);
			startActivity(intent);
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads tees for the course from onCreate. The new intent's extras are not read.
		loadTees(intent);
	}

	/**
	 * Pass back button tap to processing method.
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The settings item is consumed with no action.
		case R.id.action_settings:
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	/**
	 * Background task to fill tee adapter and refresh Tee list.
	 *
	 */
	private class CourseTeeLoader extends AsyncTask<String, Integer, Double> {

		/**
		 * Get all tees for selected course from API.
		 * 
		 * @param ids Course id as the first element
		 * @return Dummy value for post-processing
		 */
		@Override
		protected Double doInBackground(String... ids) {
			// ids[0] must be a decimal long, as written by loadTees.
			long courseId = Long.parseLong(ids[0]);
			fetchTees(courseId);
			// The return value is not used; onPostExecute reads the tees field instead.
			return null;
		}

		public void fetchTees(long courseId) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					"http://www.golfservice.example/handicap/api/courses/" + courseId);
			HttpResponse httpResponse;
			// Stays null unless the response parses, which onPostExecute reports.
			tees = null;

			try {
				httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder result = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				try {
					JSONObject json = new JSONObject(result.toString());
					// "Tees" is read as a string and parsed again as a JSON array.
					JSONArray jTees = new JSONArray(json.getString("Tees"));
					// A tee that fails to parse ends the list before it.
					tees = new ArrayList<Course>();

					for (int i = 0; i < jTees.length(); i++) {
						JSONObject jTee = jTees.getJSONObject(i);
						// Each tee becomes its own Course with the course-level name, city and
						// state plus that tee's slope and rating values.
						Course course = new Course();
						course.setCourseName(json.getString("CourseName"));
						course.setCity(json.getString("City"));
						course.setState(json.getString("State"));
						course.setTeeName(jTee.getString("TeeName"));
						course.setGender(jTee.getString("Gender"));
						// Slopes and ratings arrive as strings and are parsed to int and float.
						course.setSlope18(Integer.parseInt(jTee
								.getString("Slope18")));
						course.setSlopeFront9(Integer.parseInt(jTee
								.getString("SlopeFront9")));
						course.setSlopeBack9(Integer.parseInt(jTee
								.getString("SlopeBack9")));
						course.setRating18(Float.parseFloat(jTee
								.getString("Rating18")));
						course.setRatingFront9(Float.parseFloat(jTee
								.getString("RatingFront9")));
						course.setRatingBack9(Float.parseFloat(jTee
								.getString("RatingBack9")));
						tees.add(course);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
				inputStream.close();
			} catch (ClientProtocolException e) {
				// Handle connection error gracefully
			} catch (IOException e) {
				// Handle load error gracefully
			} finally {
				// Releases the connection, also when the read above failed.
				httpClient.getConnectionManager().shutdown();
			}
		}

		/**
		 * Refresh view when loading of tees complete.
		 * 
		 * @param result Dummy value from background task execution
		 */
		@Override
		protected void onPostExecute(Double result) {
			try {
				super.onPostExecute(result);
				// A new adapter is built from tees each time a load finishes; a failed load is
				// reported instead.
				if (tees == null) {
					Toast.makeText(TeeListActivity.this, "The tees could not be loaded. Please try again.", Toast.LENGTH_LONG).show();
				} else {
					TeeAdapter adapter = new TeeAdapter(TeeListActivity.this, tees);
					setListAdapter(adapter);
				}
			} catch (Exception e) {
				Log.e("onPostExecute", "onPostExecute: ", e);
			}
		}

		/**
		 * Update progress of loading in background.
		 * 
		 * @param values Unused
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			// no implementation required
		}
	}
}
