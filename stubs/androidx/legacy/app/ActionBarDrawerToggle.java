// Stand-in for the action-bar drawer toggle: the home item opens and closes the drawer (the
// layout's last child), and the home icon shows the drawer icon.
package androidx.legacy.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int icon;
    private final int openDescription;
    private final int closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int icon, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.icon = icon;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /** Syncs the home icon with the drawer state. */
    public void syncState() {
        View drawer = drawerLayout.getChildAt(drawerLayout.getChildCount() - 1);
        activity.getActionBar().setHomeAsUpIndicator(icon);
        activity.getActionBar().setHomeActionContentDescription(drawerLayout.isDrawerOpen(drawer) ? closeDescription : openDescription);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** Handles the home item: toggles the drawer. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        View drawer = drawerLayout.getChildAt(drawerLayout.getChildCount() - 1);
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawer(drawer);
        } else {
            drawerLayout.openDrawer(drawer);
        }
        syncState();
        return true;
    }
}
