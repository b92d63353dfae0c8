/*
 * Drawer toggle that keeps the base class's toggle handling and adds two things while the fragment
 * reports the drawer visible. On the first open it records that the drawer has been learned. On
 * each open and close it refreshes the host activity's options menu.
 */
package app.listeners2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allanor.customer.ui.NavigationDrawerFragment;

public class NavigationDrawerToggle extends ActionBarDrawerToggle {
    public final NavigationDrawerFragment fragment;

    public NavigationDrawerToggle(
            NavigationDrawerFragment fragment,
            Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment=fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

        if (!fragment.isDrawerVisible()) {
            return;
        }

        // The flag is set in memory and saved as navigation_drawer_learned in the default shared
        // preferences. apply writes to disk asynchronously, and later opens skip this block.
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        // invalidateOptionsMenu makes the activity rebuild its options menu for the new drawer
        // state.
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        if (!fragment.isDrawerVisible()) {
            return;
        }
        fragment.getActivity().invalidateOptionsMenu();
    }
}
