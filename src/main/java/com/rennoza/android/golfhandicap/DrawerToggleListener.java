package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Passes its last five constructor arguments unchanged to the superclass and keeps the activity
 * whose action bar title it switches.
 */
class DrawerToggleListener extends b.j.a.a_2 {

    final HandicapMainActivity activity;

    DrawerToggleListener(HandicapMainActivity activity, Activity activity1, DrawerLayout drawerlayout, int i, int j, int k) {
        super(activity1, drawerlayout, i, j, k);
        this.activity = activity;
    }

    /**
     * Restores originalTitle. b shows title instead.
     */
    @Override
    public void a(View drawerView) {

        activity.getActionBar().setTitle(activity.originalTitle);
        // creates call to onPrepareOptionsMenu()
        activity.invalidateOptionsMenu();

    }

    @Override
    public void b(View drawerView) {

        activity.getActionBar().setTitle(activity.title);
        // creates call to onPrepareOptionsMenu()
        activity.invalidateOptionsMenu();

    }
}
