/*
 * Exercises courses and scores end to end: listing stored courses, adding and editing them, and
 * the course handicap screen. It also searches ServiceStandIn for a course and posts scores
 * against its tees, rebuilds the database, edits and deletes scores, and checks the 20-score limit
 * of the lite version. BillingTest reuses the static helpers storedScores, postScore and
 * courseIntent. storedScores and storedCourses read the database afresh through the application
 * context on each call. courseIntent passes the course as the serializable extra "Course", which
 * the course screens read.
 */
package com.rennoza.android.golfhandicap;

import static com.rennoza.android.golfhandicap.TestSupport.clickPositive;
import static com.rennoza.android.golfhandicap.TestSupport.clickRow;
import static com.rennoza.android.golfhandicap.TestSupport.contentList;
import static com.rennoza.android.golfhandicap.TestSupport.latestDialogMessage;
import static com.rennoza.android.golfhandicap.TestSupport.latestDialogTitle;
import static com.rennoza.android.golfhandicap.TestSupport.rowText;
import static com.rennoza.android.golfhandicap.TestSupport.startedActivity;
import static com.rennoza.android.golfhandicap.TestSupport.storeCourse;
import static com.rennoza.android.golfhandicap.TestSupport.storeScore;
import static com.rennoza.android.golfhandicap.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennoza.android.golfhandicap.data.Course;
import com.rennoza.android.golfhandicap.data.CourseRepository;
import com.rennoza.android.golfhandicap.data.HandicapDatabaseHelper;
import com.rennoza.android.golfhandicap.data.Score;
import com.rennoza.android.golfhandicap.data.ScoreDao;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void startService() {
        ServiceStandIn.start();
    }

    /**
     * Opens a new ScoreDao on each call, so the result reflects every write made since, whichever
     * screen made it.
     */
    static List<Score> storedScores() {
        ScoreDao dao = new ScoreDao(RuntimeEnvironment.getApplication());
        dao.open();
        return dao.listAll();
    }

    static List<Course> storedCourses() {
        CourseRepository repo = new CourseRepository(RuntimeEnvironment.getApplication());
        repo.open();
        return repo.getAllCourses();
    }

    static Intent courseIntent(Class<?> screen, Course course) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Course", course);
    }

    /** Enters the score on the post screen and posts it. */
    static PostScoreActivity postScore(Intent intent, String score) {
        // Calls postScore directly with a throwaway View instead of clicking; callers check which
        // screen or dialog followed.
        PostScoreActivity post = Robolectric.buildActivity(PostScoreActivity.class, intent).setup().get();
        type(post, R.id.etScore, score);
        post.postScore(new View(post));
        return post;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoredCourseOpensItsThreeScreensAndTakesAScore() {
        storeCourse("Stored Course");
        HandicapMainActivity main = MainActivityTest.launch();
        MainActivityTest.pick(main, 1);
        ListView courses = contentList(main);
        assertEquals("Stored Course", rowText(courses, 0, R.id.courseName));

        // Each click on row 0 opens a dialog of actions; choosing item i must start screens[i]
        // with the same course passed on.
        Class<?>[] screens = {PostScoreActivity.class, CourseHandicapActivity.class, EditCourseActivity.class};
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            clickRow(courses, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            opened[i] = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
            assertEquals("Stored Course", ((Course) opened[i].getSerializableExtra("Course")).getCourseName());
        }

        PostScoreActivity post = postScore(opened[0], "90");
        startedActivity(post, HandicapMainActivity.class);
        assertEquals("Stored Course", storedScores().get(0).getCourseName());
        // The posted score takes the stored course's slope of 131, and posting adds no second
        // course.
        assertEquals(131, storedScores().get(0).getSlope());
        assertEquals(1, storedCourses().size());
    }

    @Test
    public void addACourseAfterARatingOutOfRangeIsRefused() {
        AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class).setup().get();
        type(add, R.id.etCourseName, "New Course");
        type(add, R.id.etTeeName, "White");
        // A rating of 90 for 18 holes is refused, so nothing is saved.
        type(add, R.id.etRating18, "90");
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("Invalid rating (18 holes)", latestDialogMessage());
        assertEquals(0, storedCourses().size());

        type(add, R.id.etRating18, "70.1");
        // With a valid rating, a fractional slope of 120.5 is refused as well.
        type(add, R.id.etSlope18, "120.5");
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("Invalid rating or slope", latestDialogMessage());
        assertEquals(0, storedCourses().size());

        // An empty slope is accepted and stored as 113; the back-nine rating, never typed, is
        // stored as 36, and the gender as M.
        type(add, R.id.etSlope18, "");
        shadowOf(add).clickMenuItem(R.id.action_save);
        Course stored = storedCourses().get(0);
        assertEquals("New Course", stored.getCourseName());
        assertEquals(70.1f, stored.getRating18(), 0.001f);
        assertEquals(113, stored.getSlope18());
        assertEquals(36f, stored.getRatingBack9(), 0.001f);
        assertEquals("M", stored.getGender());
    }

    @Test
    public void editACourse() {
        Course course = storeCourse("Old Name");
        EditCourseActivity edit = Robolectric.buildActivity(EditCourseActivity.class, courseIntent(EditCourseActivity.class, course)).setup().get();
        // The form opens filled from the stored course, here with its 18-hole rating of 72.4.
        assertEquals("72.4", text(edit, R.id.etRating18));
        type(edit, R.id.etCourseName, "New Name");
        type(edit, R.id.etSlope18, "140");
        shadowOf(edit).clickMenuItem(R.id.action_save);

        Course stored = storedCourses().get(0);
        assertEquals("New Name", stored.getCourseName());
        assertEquals(140, stored.getSlope18());
        // Fields left untouched keep their stored values.
        assertEquals(72.4f, stored.getRating18(), 0.001f);
    }

    @Test
    public void courseHandicapAndMaxScoreFor18HolesAndTheFrontNine() {
        // Five rounds of 82 at rating 72 and slope 113 each give a differential of (82 - 72) * 113
        // / 113 = 10.0, the handicap the expected values below start from.
        for (int day = 1; day <= 5; day++) {
            storeScore("18 Holes", 82, 72f, 113, day);
        }
        Course course = storeCourse("Handicap Course");
        CourseHandicapActivity activity = Robolectric.buildActivity(CourseHandicapActivity.class,
                courseIntent(CourseHandicapActivity.class, course)).setup().get();
        // The screen asks for the pars in a dialog when it opens; all three pars are typed into it
        // before its positive button is clicked.
        AlertDialog parPrompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) parPrompt.findViewById(R.id.etPar18)).setText("72");
        ((EditText) parPrompt.findViewById(R.id.etParFront9)).setText("35");
        ((EditText) parPrompt.findViewById(R.id.etParBack9)).setText("36");
        clickPositive(parPrompt);
        // 10.0 * 131 / 113 + (72.4 - 72) = 11.99
        assertEquals("Course HCP: 12", text(activity, R.id.tvCourseHandicap));
        // The stroke index range for +3 ends at the course handicap: 12 here, and 14 on the front
        // nine below.
        assertEquals("Holes with Stroke Index from 1-12, the max score is +3. For other holes the max score is +2.",
                text(activity, R.id.tvMaxScore));

        // Switching to the front nine recomputes with the par of 35 typed for it.
        activity.findViewById(R.id.radioFront9).performClick();
        // 10.0 * 129 / 113 + (36.1 - 35) * 2 = 13.62
        assertEquals("Par (Front 9): 35", text(activity, R.id.tvPar));
        assertEquals("Course HCP: 14", text(activity, R.id.tvCourseHandicap));
        assertEquals("Holes with Stroke Index from 1-14, the max score is +3. For other holes the max score is +2.",
                text(activity, R.id.tvMaxScore));
    }

    @Test
    public void searchATeeAndPostScoresThatTheScoreListShows() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // "pine" matches one course, whose tee list has four rows with Blue at row 1.
        type(search, R.id.etSearch, "pine");
        search.search(new View(search));
        TestSupport.finishBackgroundWork();
        assertEquals(1, search.getListView().getCount());
        clickRow(search.getListView(), 0);
        TeeListActivity tees = startedActivity(search, TeeListActivity.class);
        assertEquals(4, tees.getListView().getCount());
        assertEquals("Blue", rowText(tees.getListView(), 1, R.id.teeName));
        clickRow(tees.getListView(), 0);
        // Clicking row 0 must start nothing; only a tee row leads to the post screen.
        assertNull(shadowOf(tees).getNextStartedActivity());

        // Expected handicaps after 1 to 5 posted scores: none with one or two, then 2.0, 1.0 and
        // 0.0 below the 15.2 differential every round shares.
        String[] handicaps = {"N/A", "N/A", "13.2", "14.2", "15.2"};
        for (int i = 1; i <= 5; i++) {
            clickRow(tees.getListView(), 1);
            Intent intent = shadowOf(tees).getNextStartedActivity();
            HandicapMainActivity main = startedActivity(postScore(intent, "90"), HandicapMainActivity.class);
            ListView scores = contentList(main);
            // The list has two more rows than posted scores, and row 1 is a score row.
            assertEquals(i + 2, scores.getCount());
            // (90 - 72.4) * 113 / 131
            assertEquals("15.2", rowText(scores, 1, R.id.diff));
            assertEquals("My Handicap: " + handicaps[i - 1], text(main, R.id.scoreListHandicap));
        }
        // Five posts against the same tee add only one course.
        assertEquals(1, storedCourses().size());
    }

    /**
     * Only the course id is set; the tee list has to load everything else from that id.
     */
    private static TeeListActivity teesOf(long courseId) {
        Course course = new Course();
        course.setCourseId(courseId);
        TeeListActivity tees = Robolectric.buildActivity(TeeListActivity.class, courseIntent(TeeListActivity.class, course)).setup().get();
        TestSupport.finishBackgroundWork();
        return tees;
    }

    @Test
    public void aTeeThatFailsToParseIsLeftOutAndAFailedLoadIsTold() {
        // Course 105's list shows only two rows, with White at row 1; the tee that fails to parse
        // is left out instead of failing the whole list.
        TeeListActivity tees = teesOf(105);
        assertEquals(2, tees.getListView().getCount());
        assertEquals("White", rowText(tees.getListView(), 1, R.id.teeName));

        ServiceStandIn.unavailable = true;
        try {
            // Course 101 is opened only for the failure toast; its list is not checked.
            teesOf(101);
            assertEquals("The tees could not be loaded. Please try again.", ShadowToast.getTextOfLatestToast());
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            type(search, R.id.etSearch, "pine");
            search.search(new View(search));
            TestSupport.finishBackgroundWork();
            // A failed search is reported in a dialog, not a toast.
            assertEquals("The course search failed. Please try again.", latestDialogMessage());
        } finally {
            ServiceStandIn.unavailable = false;
        }
    }

    @Test
    public void anUpgradeRebuildsBothTables() {
        storeScore("18 Holes", 85, 72f, 113, 1);
        HandicapDatabaseHelper helper = new HandicapDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = helper.getWritableDatabase();
        // Calls onUpgrade directly from version 1 to 2; scores stored before are expected to be
        // gone afterwards.
        helper.onUpgrade(database, 1, 2);
        // Closed before storedScores opens its own ScoreDao on the rebuilt database.
        helper.close();
        assertEquals(0, storedScores().size());
    }

    @Test
    public void editAndDeleteAScoreFromTheScoreList() {
        storeScore("18 Holes", 85, 72f, 113, 1);
        HandicapMainActivity main = MainActivityTest.launch();
        // Row 1 is the single stored score; clicking it opens EditScoreActivity with the score
        // filled in.
        clickRow(contentList(main), 1);
        EditScoreActivity edit = startedActivity(main, EditScoreActivity.class);
        assertEquals("85", text(edit, R.id.etScore));
        type(edit, R.id.etScore, "88");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(88, storedScores().get(0).getScore());

        clickRow(contentList(main), 1);
        // A new edit screen is opened for the same score, and its delete action removes it.
        shadowOf(startedActivity(main, EditScoreActivity.class)).clickMenuItem(R.id.action_delete);
        assertEquals(0, storedScores().size());
    }

    @Test
    public void theLiteVersionRefusesThe21stScore() {
        for (int day = 1; day <= 20; day++) {
            storeScore("18 Holes", 90, 72f, 113, day);
        }
        // With 20 scores already stored, one more is refused with the "Lite Version" dialog and
        // nothing is added.
        postScore(courseIntent(PostScoreActivity.class, storeCourse("Limit Course")), "90");
        assertEquals("Lite Version", latestDialogTitle());
        assertEquals(20, storedScores().size());
    }
}
