/*
 * Checks the backup and restore screen against ServiceStandIn: a backup followed by a restore, a
 * backup while the service is unavailable, and a user who has never backed up. Each test signs up
 * a new account first and stores scores and courses straight into the local database through
 * TestSupport. It then reaches the screen through drawer entry 4 of the main activity.
 */
package com.rennoza.android.golfhandicap;

import static com.rennoza.android.golfhandicap.TestSupport.clickPositive;
import static com.rennoza.android.golfhandicap.TestSupport.finishBackgroundWork;
import static com.rennoza.android.golfhandicap.TestSupport.signUp;
import static com.rennoza.android.golfhandicap.TestSupport.storeCourse;
import static com.rennoza.android.golfhandicap.TestSupport.storeScore;
import static com.rennoza.android.golfhandicap.TestSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rennoza.android.golfhandicap.data.CourseRepository;
import com.rennoza.android.golfhandicap.data.ScoreDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Before
    public void startService() {
        ServiceStandIn.start();
    }

    /**
     * Launches the main activity, opens drawer entry 4 and lets the screen's first lookup finish
     * before returning, so the info line is already filled in.
     */
    private static HandicapMainActivity openBackupRestore() {
        HandicapMainActivity main = MainActivityTest.launch();
        MainActivityTest.pick(main, 4);
        finishBackgroundWork();
        return main;
    }

    @Test
    public void backUpThenRestoreReplacesTheDevicesScoresAndCourses() {
        signUp(uniqueEmail("backup"), "secret");
        storeScore("18 Holes", 85, 72f, 113, 1);
        storeCourse("Backed Up Course");
        HandicapMainActivity main = openBackupRestore();

        main.findViewById(R.id.btnBackup).performClick();
        // The backup button asks for confirmation first; the backup is only sent once the dialog's
        // positive button is clicked.
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        finishBackgroundWork();
        assertEquals("Backup is saved on the server", ShadowToast.getTextOfLatestToast());
        String info = ((TextView) main.findViewById(R.id.backupInfo)).getText().toString();
        // The summary counts what was on the device at backup time, so one score and one course
        // give "You have 1 score. You have 1 course."; the date in between is not checked.
        assertTrue(info, info.startsWith("Your last backup is on ") && info.endsWith(" You have 1 score. You have 1 course."));

        // A second score and course added after the backup must vanish on restore, showing that
        // restore replaces local data rather than merging with it.
        storeScore("Front 9", 45, 36f, 113, 2);
        storeCourse("Device Only Course");
        main.findViewById(R.id.btnRestore).performClick();
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Backup is restored to your phone successfully", ShadowToast.getTextOfLatestToast());

        ScoreDao scores = new ScoreDao(main);
        scores.open();
        // Only the backed-up score of 85 remains, not the Front 9 score of 45.
        assertEquals(1, scores.listAll().size());
        assertEquals(85, scores.listAll().get(0).getScore());
        CourseRepository courses = new CourseRepository(main);
        courses.open();
        assertEquals(1, courses.getAllCourses().size());
        assertEquals("Backed Up Course", courses.getAllCourses().get(0).getCourseName());
    }

    @Test
    public void aFailedBackupIsTold() {
        signUp(uniqueEmail("down"), "secret");
        HandicapMainActivity main = openBackupRestore();
        // Set only after the screen has opened, so its first lookup succeeded and both messages
        // below come from requests made after the click.
        ServiceStandIn.unavailable = true;
        try {
            main.findViewById(R.id.btnBackup).performClick();
            clickPositive(ShadowAlertDialog.getLatestAlertDialog());
            finishBackgroundWork();
            assertEquals("The backup could not be saved on the server. Please try again.", ShadowToast.getTextOfLatestToast());
            // The info line differs from the first lookup's result, so the screen looks the backup
            // up again after trying to save it.
            assertEquals("Your backup could not be looked up on the server. Please try again.",
                    ((TextView) main.findViewById(R.id.backupInfo)).getText().toString());
        } finally {
            ServiceStandIn.unavailable = false;
        }
    }

    @Test
    public void aUserWithoutBackupIsToldSo() {
        signUp(uniqueEmail("nobackup"), "secret");
        HandicapMainActivity main = openBackupRestore();
        assertEquals("You don't have any backup on the server yet.", ((TextView) main.findViewById(R.id.backupInfo)).getText().toString());
        // With nothing on the server, restore stays disabled.
        assertFalse(main.findViewById(R.id.btnRestore).isEnabled());
    }
}
