/*
 * Checks the handicap history built from scores written straight into the local database with
 * TestSupport.storeScore. The tests cover the History section's list, the No Handicap dialog, the
 * chart screen, the pairing of nine-hole scores and the soft and hard caps. Most rounds are 72
 * plus the day on a 72 rating at slope 113, so each round's differential equals its day number and
 * the expected handicaps can be worked by hand. Row 0 of the list is not a handicap; rows from 1
 * hold one play date each, newest first.
 */
package com.rennoza.android.golfhandicap;

import static com.rennoza.android.golfhandicap.TestSupport.contentList;
import static com.rennoza.android.golfhandicap.TestSupport.latestDialogTitle;
import static com.rennoza.android.golfhandicap.TestSupport.rowText;
import static com.rennoza.android.golfhandicap.TestSupport.startedActivity;
import static com.rennoza.android.golfhandicap.TestSupport.storeScore;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDebug;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.rennoza.android.golfhandicap.handicap.HandicapCalculator;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void startService() {
        ServiceStandIn.start();
    }

    private static HandicapMainActivity openHistory() {
        HandicapMainActivity main = MainActivityTest.launch();
        // Drawer position 2 is the History section.
        MainActivityTest.pick(main, 2);
        return main;
    }

    /** The handicaps the history list shows, newest first. */
    private static String[] handicapsShown(int count) {
        ListView history = contentList(openHistory());
        String[] handicaps = new String[count];
        for (int i = 0; i < count; i++) {
            // Row 0 is skipped, so the i-th handicap is read from row i + 1.
            handicaps[i] = rowText(history, i + 1, R.id.handicap);
        }
        return handicaps;
    }

    /** 18-hole rounds on the given days, each with the differential of its day number. */
    private static void storeRoundsWithTheirDayAsDifferential(int firstDay, int lastDay) {
        for (int day = firstDay; day <= lastDay; day++) {
            storeScore("18 Holes", 72 + day, 72f, 113, day);
        }
    }

    @Test
    public void historyListsEachPlayDateWithTheLowestDifferentialsAndAdjustments() {
        storeRoundsWithTheirDayAsDifferential(1, 20);
        ListView history = contentList(openHistory());
        // Three rounds are the fewest that give a handicap, so 20 rounds give 18 play dates, days
        // 3 to 20, plus the leading row.
        assertEquals(19, history.getCount());
        assertEquals("01/21/2026", rowText(history, 1, R.id.playDate));
        // The round column shows that day's differential, 92 - 72 = 20. In the array below, 20
        // rounds average their lowest eight (1 to 8) to 4.5, and 3 rounds give 1 - 2 = -1, which
        // the list shows as +1.0.
        assertEquals("20.0", rowText(history, 1, R.id.round));
        // 20 rounds down to 3: the lowest 8, 7, 6, 6, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 2 - 1, 1, 1 - 1, 1 - 2
        assertArrayEquals(new String[] {"4.5", "4.0", "3.5", "3.5", "3.0", "3.0", "2.5", "2.5", "2.5",
                "2.0", "2.0", "2.0", "1.5", "1.5", "0.5", "1.0", "0.0", "+1.0"}, handicapsShown(18));
    }

    @Test
    public void theHandicapLeavesNoDatabaseOpen() {
        storeRoundsWithTheirDayAsDifferential(1, 5);
        // Counts the databases SQLite reports open before the call, so connections opened earlier,
        // such as storeScore's, are not charged to the calculator.
        int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
        HandicapCalculator.getLatestHandicap(RuntimeEnvironment.getApplication());
        assertTrue(SQLiteDebug.getDatabaseInfo().dbStats.size() <= open);
    }

    @Test
    public void noHandicapDialogWithoutHistory() {
        // Two rounds are too few for a handicap.
        storeRoundsWithTheirDayAsDifferential(1, 2);
        HandicapMainActivity main = openHistory();
        assertEquals("No Handicap", latestDialogTitle());
        // Only the leading row is listed, and the chart menu then starts no activity.
        assertEquals(1, contentList(main).getCount());

        shadowOf(main).clickMenuItem(R.id.action_chart);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theChartMenuDrawsTheHistoryOldestFirst() {
        storeRoundsWithTheirDayAsDifferential(1, 5);
        HandicapMainActivity main = openHistory();
        shadowOf(main).clickMenuItem(R.id.action_chart);
        HistoryChartActivity chart = startedActivity(main, HistoryChartActivity.class);
        HistoryChartView view = (HistoryChartView) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        // Five rounds give handicaps on days 3, 4 and 5, handed to the chart oldest first; the
        // oldest comes from three rounds, 1 - 2 = -1.
        assertEquals(3, view.history.size());
        assertTrue(view.history.get(0).getDate().before(view.history.get(2).getDate()));
        assertEquals(-1f, view.history.get(0).getHandicap(), 0.001f);
        // Drawing into an offscreen bitmap runs the chart's drawing code, so an exception there
        // fails the test.
        view.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void ninesArePairedIntoRoundsAndALoneNineIsLeftOut() {
        storeScore("Front 9", 36, 36f, 113, 1);
        storeScore("18 Holes", 92, 72f, 113, 2);
        storeScore("18 Holes", 102, 72f, 113, 3);
        storeScore("Front 9", 40, 36f, 113, 4);
        storeScore("Back 9", 44, 36f, 113, 5);
        // on day 5 the nines of days 5 and 4 make one round, 84 - 72 = 12, the lowest of 3, less 2,
        // and the nine of day 1 is left out; on day 4 it made a round with the nine of day 4: 4 - 2
        ListView history = contentList(openHistory());
        // Two handicap dates, days 4 and 5, plus the leading row; days 1 to 3 have fewer than
        // three rounds.
        assertEquals(3, history.getCount());
        assertEquals("10.0", rowText(history, 1, R.id.handicap));
        assertEquals("3.5", rowText(history, 1, R.id.round));
        assertEquals("2.0", rowText(history, 2, R.id.handicap));
    }

    @Test
    public void softAndHardCapsHoldTheHandicapNearTheLowestRecentOne() {
        storeRoundsWithTheirDayAsDifferential(1, 20);
        for (int day = 21; day <= 28; day++) {
            // Each of these rounds has a differential of 112 - 72 = 40, so as they arrive, the 20
            // most recent rounds lose the low early ones. With 24 rounds, days 5 to 24, the lowest
            // eight (5 to 12) average 8.5. That is 1 above 4.5 + 3, and halving the excess gives
            // 8.0.
            storeScore("18 Holes", 112, 72f, 113, day);
        }
        // lowest recent 4.5: 12.5 and 11.5 capped at 4.5 + 5, 10.5 to 8.5 halved above 4.5 + 3
        assertArrayEquals(new String[] {"9.5", "9.5", "9.0", "8.5", "8.0"}, handicapsShown(5));
    }
}
