/*
 * Tests the main screen's start-up and its navigation drawer. It also provides launch and pick,
 * which FriendsTest and HistoryTest use to reach their sections. launch builds the activity
 * through setup and waits for its background work, so start-up dialogs, preferences and requests
 * can be checked right after. pick clicks a drawer row and idles the main looper. The tests cover
 * the section each drawer row shows, the back stack, the one-time lite notice and offer page, the
 * review request, and what start-up sends and stores.
 */
package com.rennoza.android.golfhandicap;

import static com.rennoza.android.golfhandicap.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startService() {
        ServiceStandIn.start();
    }

    static HandicapMainActivity launch() {
        HandicapMainActivity activity = Robolectric.buildActivity(HandicapMainActivity.class).setup().get();
        TestSupport.finishBackgroundWork();
        return activity;
    }

    static void pick(HandicapMainActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(position);
        // Idling the main looper runs whatever the click queued, so the fragment swap and the
        // title change are done before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean liteNoticeShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Scans every dialog shown since the last ShadowDialog.reset, not only the latest, so
            // a later dialog cannot hide the notice.
            if ("Lite Version".equals(String.valueOf(shadowOf(dialog).getTitle()))) return true;
        }
        return false;
    }

    @Test
    public void eachDrawerEntryShowsItsFragmentAndTitle() {
        HandicapMainActivity activity = launch();
        Class<?>[] fragments = {ScoreListFragment.class, CourseListFragment.class, HistoryListFragment.class,
                FriendsListFragment.class, BackupFragment.class, SettingsFragment.class};
        String[] titles = {"Scores", "Post", "History", "Friends", "Backup / Restore", "Settings"};
        // launch already shows Scores, so counting down from 5 makes every pick, 0 included, a
        // change of section.
        for (int position = 5; position >= 0; position--) {
            pick(activity, position);
            assertEquals(fragments[position], activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(titles[position], activity.getActionBar().getTitle());
        }
    }

    @Test
    public void backShowsTheEarlierSectionWhichCanThenBePickedAgain() {
        HandicapMainActivity activity = launch();
        pick(activity, 5);
        // What Back does on a device, which Robolectric's Activity.onBackPressed skips
        activity.getFragmentManager().popBackStackImmediate();
        // After the pop, the drawer's checked row follows the title back to 0.
        assertEquals("Scores", activity.getActionBar().getTitle());
        assertEquals(0, ((ListView) activity.findViewById(R.id.left_drawer)).getCheckedItemPosition());

        // Picking the same section again after the pop must still replace the fragment.
        pick(activity, 5);
        assertEquals(SettingsFragment.class, activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals("Settings", activity.getActionBar().getTitle());
    }

    @Test
    public void liteNoticeOnFirstLaunchOnly() {
        launch();
        assertTrue(liteNoticeShown());
        // First launch records 5.8 as FirstVersion. Resetting the shown dialogs then lets the
        // second check see only what the second launch shows.
        assertEquals(5.8f, prefs().getFloat("FirstVersion", 0), 0.001f);

        ShadowDialog.reset();
        launch();
        assertFalse(liteNoticeShown());
    }

    @Test
    public void reviewAskedOnlyFromAVersion005AboveTheBaseline() {
        prefs().edit().putFloat("FirstVersion", 5.0f).putFloat("NeverShowReviewVersion", 5.78f).commit();
        // With 5.78 stored as NeverShowReviewVersion, no review manager is created at all.
        assertNull(launch().reviewManager);

        prefs().edit().putFloat("NeverShowReviewVersion", 5.7f).commit();
        HandicapMainActivity activity = launch();
        assertEquals(1, activity.reviewManager.launchedFlows.size());
        // At 5.7, one review flow is launched and the mark is raised to 5.8, the version that
        // first launch records.
        assertEquals(5.8f, prefs().getFloat("NeverShowReviewVersion", 0), 0.001f);
    }

    @Test
    public void offerPageOpensOnceForAPaidVersion() {
        prefs().edit().putBoolean("PaidVersion", true).commit();
        HandicapMainActivity activity = launch();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        // Starting the view intent goes with setting IsWorldHandicap, and a second launch with
        // that flag set starts nothing.
        assertTrue(prefs().getBoolean("IsWorldHandicap", false));

        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void startPostsThePushTokenAndStoresTheUpdateCheck() {
        // Start-up stores this property's value as BundleVersion; finally clears it so that other
        // tests do not see it.
        System.setProperty("AndroidBundleVersion", "6.1");
        try {
            HandicapMainActivity activity = launch();
            String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
            // Start-up registers the device under its Firebase token, with the package name as
            // AppName.
            assertNotNull(ServiceStandIn.deviceRecord(token));
            assertEquals(activity.getPackageName(), ServiceStandIn.deviceRecord(token).optString("AppName"));
            assertEquals("6.1", prefs().getString("BundleVersion", null));
            assertTrue(prefs().getLong("LastCheckDate", 0) > 0);
        } finally {
            System.clearProperty("AndroidBundleVersion");
        }
    }
}
