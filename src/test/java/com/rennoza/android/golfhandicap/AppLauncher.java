/*
 * Runs start() through JUnitCore so the launch works as a plain Java program, printing each
 * failure's stack trace and exiting with 0 on success or 1 on any failure. start() looks up the
 * package's launch intent, builds that activity with it, and prints the action bar title and each
 * drawer item. It then renders the window, plus every dialog still showing, into one bitmap
 * written to target/screen.png.
 */
package com.rennoza.android.golfhandicap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.ServiceStandIn;

/**
 * Starts the app as its host does, with the service stand-in running: the launcher intent's
 * activity under Robolectric. Prints the title, the drawer's entries and any dialog on show, and
 * saves the screen as target/screen.png. The README's start command runs it; the tests do not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ServiceStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // The activity class comes from the launch intent rather than being named here, so this
        // follows whichever activity the app declares as its entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.finishBackgroundWork();

        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("Drawer: " + drawer.getAdapter().getItem(i));
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; the NATIVE graphics mode set on the
        // class is what makes these draw calls produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The isShowing check skips dialogs in the list that have already been dismissed, so
            // only visible ones are printed and drawn.
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle());
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                // Centres the dialog over the screen: for a 1080×1920 screen and a 900×600 dialog
                // the origin moves to (90, 660). save and restore keep that shift from adding up
                // across dialogs.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory; the target directory must already exist
        // or FileOutputStream throws FileNotFoundException. PNG is lossless, so the quality of 100
        // has no effect.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
