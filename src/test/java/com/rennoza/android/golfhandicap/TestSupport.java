package com.rennoza.android.golfhandicap;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.concurrent.ThreadPoolExecutor;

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
}
