package com.rennoza.android.golfhandicap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseRepository;
import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreDao;

import java.util.Date;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helpers: the app's background tasks run on real threads and report back through the main
 * looper, which the tests run until both are idle.
 */
final class TestSupport {

    /** Runs the main looper until no background task is queued or running. */
    static void finishBackgroundWork() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 30000;
        int quietRounds = 0;
        while (quietRounds < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
            quietRounds = busy ? 0 : quietRounds + 1;
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("background work did not finish");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The title of the dialog shown last, or null. */
    static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Builds the activity that the given one started last, checking its class. */
    static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        finishBackgroundWork();
        return activity;
    }

    /** Signs up through SignUpActivity and returns the token it stored. */
    static String signUp(String email, String password) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etPassword, password);
        type(activity, R.id.etFirstName, "First " + email);
        type(activity, R.id.etLastName, "Last");
        activity.findViewById(R.id.btnSignUp).performClick();
        finishBackgroundWork();
        return prefs().getString("UserToken", "");
    }

    static String uniqueEmail(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** Stores a score as a post would, on the given day. */
    static void storeScore(String holeType, int score, float rating, int slope, long day) {
        Score round = new Score();
        round.setCourseName("Test Course");
        round.setTeeName("White");
        round.setGender("M");
        round.setGameType("Home");
        round.setHoleType(holeType);
        round.setScore(score);
        round.setRating(rating);
        round.setSlope(slope);
        round.setSameDayRound(1);
        round.setPlayDate(new Date(1767268800000L + day * 86400000L));
        ScoreDao dao = new ScoreDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.insertScore(round);
    }

    static Course storeCourse(String name) {
        Course course = new Course();
        course.setCourseName(name);
        course.setCity("Springfield");
        course.setState("IL");
        course.setTeeName("Blue");
        course.setGender("M");
        course.setRating18(72.4f);
        course.setRatingFront9(36.1f);
        course.setRatingBack9(36.3f);
        course.setSlope18(131);
        course.setSlopeFront9(129);
        course.setSlopeBack9(133);
        CourseRepository repo = new CourseRepository(RuntimeEnvironment.getApplication());
        repo.open();
        return repo.insertCourse(course);
    }

    /** Taps a list row, with the row view that the list's adapter makes for it. */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the fragment that the main screen shows. */
    static ListView contentList(Activity main) {
        return ((ListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame)).getListView();
    }

    /** The text of a view in the row that the list's adapter makes for the position. */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
