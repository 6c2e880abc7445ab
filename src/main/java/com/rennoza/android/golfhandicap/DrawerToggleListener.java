/*
 * Action bar drawer toggle that swaps the main activity's title when the drawer opens or closes
 * and refreshes its options menu each time.
 */
package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

class DrawerToggleListener extends ActionBarDrawerToggle {

    /**
     * The main activity whose title fields and action bar are used; the superclass is given
     * toggleActivity separately.
     */
    final HandicapMainActivity activity;

    DrawerToggleListener(HandicapMainActivity activity, Activity toggleActivity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(toggleActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    /**
     * Shows originalTitle while the drawer is open; onDrawerClosed shows title again.
     */
    @Override
    public void onDrawerOpened(View drawerView) {

        activity.getActionBar().setTitle(activity.originalTitle);
        // creates call to onPrepareOptionsMenu()
        activity.invalidateOptionsMenu();

    }

    @Override
    public void onDrawerClosed(View drawerView) {

        // Both callbacks read the activity's title fields at event time, so a title changed while
        // the drawer was open is the one shown here.
        activity.getActionBar().setTitle(activity.title);
        // creates call to onPrepareOptionsMenu()
        activity.invalidateOptionsMenu();

    }
}
