/*
 * Covers the upgrade path: the settings screen's upgrade and version rows, a refused purchase, a
 * purchase recorded through BillingHelper, and the version row's notice of a newer version.
 * Settings is drawer entry 5 of the main activity. Its row 0 opens BillingFullVersionActivity and
 * its row 1 is the version row. The preference key com.infotalk.handicap.worldoneyear holds
 * whether the one-year subscription is owned.
 */
package com.rennoza.android.golfhandicap;

import static com.rennoza.android.golfhandicap.TestSupport.clickRow;
import static com.rennoza.android.golfhandicap.TestSupport.latestDialogMessage;
import static com.rennoza.android.golfhandicap.TestSupport.latestDialogTitle;
import static com.rennoza.android.golfhandicap.TestSupport.prefs;
import static com.rennoza.android.golfhandicap.TestSupport.startedActivity;
import static com.rennoza.android.golfhandicap.TestSupport.storeCourse;
import static com.rennoza.android.golfhandicap.TestSupport.storeScore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServiceStandIn;
import store.billing.iab.util.BillingHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void startService() {
        ServiceStandIn.start();
    }

    private static ListView openSettings(HandicapMainActivity main) {
        MainActivityTest.pick(main, 5);
        return TestSupport.contentList(main);
    }

    private static TextView versionRowSubtitle(ListView settings) {
        // Builds row 1 straight from the adapter with no recycled view; the title check confirms
        // it is the version row before its subtitle is returned.
        View row = settings.getAdapter().getView(1, null, settings);
        assertEquals("Version 5.8", ((TextView) row.findViewById(R.id.listItemTitle)).getText().toString());
        return (TextView) row.findViewById(R.id.listItemSubtitle);
    }

    @Test
    public void settingsOpensTheUpgradeScreenWithThePriceAndTitle() {
        HandicapMainActivity main = MainActivityTest.launch();
        ListView settings = openSettings(main);
        // With no newer version found, the subtitle is hidden rather than left empty.
        assertEquals(View.GONE, versionRowSubtitle(settings).getVisibility());

        clickRow(settings, 0);
        BillingFullVersionActivity upgrade = startedActivity(main, BillingFullVersionActivity.class);
        assertEquals("$4.99", ((TextView) upgrade.findViewById(R.id.tvOneYearPrice)).getText().toString());
        assertEquals("One-year subscription", ((TextView) upgrade.findViewById(R.id.tvOneYearSubName)).getText().toString());
        assertTrue(upgrade.findViewById(R.id.btnBuyOneYear).isEnabled());
    }

    @Test
    public void aRefusedPurchaseShowsTheErrorAndKeepsTheLimit() {
        BillingFullVersionActivity upgrade = Robolectric.buildActivity(BillingFullVersionActivity.class).setup().get();
        // No purchase is recorded in this test, so the buy attempt is expected to end in the error
        // dialog.
        upgrade.findViewById(R.id.btnBuyOneYear).performClick();
        assertEquals("Error", latestDialogTitle());
        assertTrue(latestDialogMessage().startsWith("Error purchasing: "));
        // After the failure the progress bar must be hidden again, and the ownership flag stays
        // false.
        assertEquals(View.GONE, upgrade.findViewById(R.id.pbWait).getVisibility());
        assertFalse(prefs().getBoolean("com.infotalk.handicap.worldoneyear", false));
    }

    @Test
    public void aRecordedPurchaseIsOwnedAndLiftsTheLimit() {
        BillingHelper.recordPurchase(RuntimeEnvironment.getApplication(), "com.infotalk.handicap.worldoneyear");
        BillingFullVersionActivity upgrade = Robolectric.buildActivity(BillingFullVersionActivity.class).setup().get();
        Button buy = (Button) upgrade.findViewById(R.id.btnBuyOneYear);
        assertEquals("Subscribed", buy.getText().toString());
        // An owned subscription shows as Subscribed with the button disabled, and opening the
        // screen sets the ownership flag.
        assertFalse(buy.isEnabled());
        assertTrue(prefs().getBoolean("com.infotalk.handicap.worldoneyear", false));

        // the post screen asks the billing service itself
        prefs().edit().remove("com.infotalk.handicap.worldoneyear").commit();
        // Twenty stored scores reach the limit at which
        // CourseTest.theLiteVersionRefusesThe21stScore refuses a 21st. Here the 21st is accepted,
        // making 21, because the purchase recorded above still counts with the flag removed.
        for (int day = 1; day <= 20; day++) {
            storeScore("18 Holes", 90, 72f, 113, day);
        }
        CourseTest.postScore(CourseTest.courseIntent(PostScoreActivity.class, storeCourse("Paid Course")), "88");
        assertEquals(21, CourseTest.storedScores().size());
    }

    @Test
    public void theVersionRowTellsOfANewerVersionFoundByTheUpdateCheck() {
        // A bundle version of 6.0 is above the 5.8 the row shows, so the subtitle turns visible.
        // The property is cleared in finally because system properties outlive the test.
        System.setProperty("AndroidBundleVersion", "6.0");
        try {
            TextView subtitle = versionRowSubtitle(openSettings(MainActivityTest.launch()));
            assertEquals(View.VISIBLE, subtitle.getVisibility());
            assertEquals("A newer version is available", subtitle.getText().toString());
        } finally {
            System.clearProperty("AndroidBundleVersion");
        }
    }
}
