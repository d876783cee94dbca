package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that refreshes the options menu when the drawer opens or closes and keeps the
 * drawer on top while it slides.
 */
final class DrawerToggleListener extends android.support.v4.app.a_2 {

    final MemoryHuntingApplication application;
    final Activity activity;

    DrawerToggleListener(MemoryHuntingApplication access, Activity activity, DrawerLayout drawer, Activity activity2) {
        super(activity, drawer);
        this.application = access;
        this.activity = activity2;
    }

    @Override
    public final void a(View drawerView) {
        super.a(drawerView);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void a(View drawerView, float slideOffset) {
        super.a(drawerView, slideOffset);
        // Bring the sliding drawer view to the front.
        MemoryHuntingApplication.drawerLayout.bringChildToFront(drawerView);
        MemoryHuntingApplication.drawerLayout.requestLayout();
    }

    @Override
    public final void b(View drawerView) {
        super.b(drawerView);
        // Restores the activity title on the action bar before the menu is rebuilt.
        activity.getActionBar().setTitle(activity.getTitle());
        activity.invalidateOptionsMenu();
    }

}
