/*
 * Searches the course service by name. Each search tap starts a SearchTask, which downloads a JSON
 * array off the main thread and turns each object into a Course with id, name, city and state.
 * onPostExecute then puts a new adapter on the list, replacing earlier results, and shows a dialog
 * when the search failed or found nothing. A tapped row passes its Course to TeeListActivity.
 */
package com.rennoza.android.golfhandicap;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.SearchCourseAdapter;

/**
 * Searches the course service by name and lists the courses found. Tapping one opens
 * TeeListActivity with that course.
 */
public class SearchActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void search(View view) {
		EditText etSearch = (EditText) findViewById(R.id.etSearch);
		// Each tap starts its own task; when searches overlap, the one that finishes last sets the
		// list.
		new SearchTask().execute(etSearch.getText().toString());
	}

	/**
	 * Each row's tag holds its Course, with the CourseId that TeeListActivity loads the tees for.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, TeeListActivity.class);
		intent.putExtra("Course", (Course) v.getTag());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Background task asking the course service for the courses whose name holds the text.
	 */
	class SearchTask extends AsyncTask<String, Integer, Double> {

		/**
		 * Stays empty when the request or the reply fails, which failed then tells apart from
		 * nothing found.
		 */
		private final List<Course> courses = new ArrayList<Course>();
		private boolean failed;

		@Override
		protected Double doInBackground(String... names) {
			// search passes exactly one name, so only the first argument is read.
			fetchCourses(names[0]);
			// The result carries nothing; onPostExecute reads the task's fields instead.
			return null;
		}

		public void fetchCourses(String name) {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// Encoding makes the name fit the query string, e.g. "Pine Valley" is sent as
				// "Pine+Valley".
				HttpGet httpGet = new HttpGet(
						"http://www.golfservice.example/handicap/api/courses?name=" + URLEncoder.encode(name, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpGet);
				InputStream inputStream = httpResponse.getEntity().getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder result = new StringBuilder();
				String line = null;
				// readLine drops line breaks, which JSON does not need.
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				inputStream.close();

				// The reply must be a JSON array of objects holding all four keys; a missing key
				// makes getLong or getString throw JSONException.
				JSONArray jCourses = new JSONArray(result.toString());
				for (int i = 0; i < jCourses.length(); i++) {
					JSONObject json = jCourses.getJSONObject(i);
					Course course = new Course();
					course.setCourseId(json.getLong("CourseId"));
					course.setCourseName(json.getString("CourseName"));
					course.setCity(json.getString("City"));
					course.setState(json.getString("State"));
					courses.add(course);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				failed = true;
			} catch (IOException e) {
				failed = true;
			} finally {
				// Releases the connection, also when the read above failed.
				httpClient.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(Double result) {
			// Runs on the main thread. failed is checked before emptiness, so a failure is not
			// reported as no course found.
			setListAdapter(new SearchCourseAdapter(SearchActivity.this, courses));
			if (failed) {
				new AlertDialog.Builder(SearchActivity.this)
						.setTitle("Failed")
						.setMessage("The course search failed. Please try again.")
						.setPositiveButton(android.R.string.yes, new SearchDialogListener(this))
						.show();
			} else if (courses.isEmpty()) {
				new AlertDialog.Builder(SearchActivity.this)
						.setTitle("No Course")
						.setMessage("No course was found. Please check the name, or add the course from the Post screen.")
						.setPositiveButton(android.R.string.yes, new SearchDialogListener(this))
						.show();
			}
		}
	}
}
