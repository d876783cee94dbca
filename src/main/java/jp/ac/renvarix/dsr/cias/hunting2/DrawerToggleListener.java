/*
 * Links the drawer's events to the action bar. Opening or closing the drawer invalidates the
 * options menu of the stored activity so it is rebuilt. Closing also restores that activity's
 * title. Sliding raises the drawer above its siblings in the shared drawerLayout.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggleListener extends ActionBarDrawerToggle {

    final MemoryHuntingApplication application;
    final Activity activity;

    DrawerToggleListener(MemoryHuntingApplication application, Activity activity, DrawerLayout drawer, Activity menuActivity) {
        super(activity, drawer, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        this.application = application;
        // The stored activity is menuActivity, not the activity passed to super. Every callback
        // below acts on menuActivity.
        this.activity = menuActivity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Bring the sliding drawer view to the front.
        MemoryHuntingApplication.drawerLayout.bringChildToFront(drawerView);
        // A layout pass is requested after bringChildToFront so the new child order takes effect
        // on screen.
        MemoryHuntingApplication.drawerLayout.requestLayout();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.getActionBar().setTitle(activity.getTitle());
        activity.invalidateOptionsMenu();
    }

}
