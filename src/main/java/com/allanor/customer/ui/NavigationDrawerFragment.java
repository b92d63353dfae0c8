/*
 * Builds the side drawer: a header with the customer's name, the formatted mobile number and a QR
 * code of them, links that open the privacy, terms and about pages, and an expandable menu whose
 * entries depend on the application type. A click on a menu group or child records the checked
 * position, closes the drawer and reports an item number, not the list position, to the host
 * through NavigationDrawerCallbacks. The checked position survives recreation through the
 * saved-state bundle, while the drawer layout, its container view and the toggle are public fields
 * that this class never assigns; while drawerLayout is null, closing does nothing and the drawer
 * counts as closed.
 */
package com.allanor.customer.ui;

import app.menu.NavigationMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.QrModel;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import app.adapters.NavigationDrawerAdapter;
import app.delivery.ArrayUtils;
import util.DateUtils;
import logging.Logger2;
import util.StringResources;

import java.util.ArrayList;

/**
 * Drawer menu fragment. The host must be an Activity that implements NavigationDrawerCallbacks,
 * and it is also cast to AppCompatActivity and to BaseSessionActivity.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Holds the host activity captured in onAttach and is cleared in onDetach; every click handler
     * checks it for null before reporting.
     */
    public NavigationDrawerCallbacks callbacks;
    /**
     * While null, closeDrawer does nothing, isDrawerOpen returns false and onCreateOptionsMenu
     * skips the action-bar setup.
     */
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * The drawer view that closeDrawer and isDrawerOpen pass to drawerLayout.
     */
    public View fragmentContainerView;
    /**
     * Read in onCreate from the default preferences key navigation_drawer_learned, and false when
     * that key is absent.
     */
    public boolean userLearnedDrawer;
    public ExpandableListView drawerListView;
    /**
     * Index of the checked group. It is saved in onSaveInstanceState and restored in onCreate, both under
     * "selected_navigation_drawer_position".
     */
    public int currentSelectedPosition = 0;
    /**
     * Built once in onCreateView and reused by the QR click dialog, so the enlarged image matches
     * the header image.
     */
    public Bitmap qrBitmap = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // While a drawer layout is attached, the action bar is reconfigured every time the options
        // menu is built, whether the drawer is open or closed.
        if (drawerLayout != null) {
            if (isDrawerOpen() || !isDrawerOpen()) {
                setupActionBar();
            }
        }
    }

    /**
     * Same as setupActionBar; both spellings run one implementation.
     */
    public void setUpActionBar() {
        setupActionBar();
    }

    /**
     * Shows the up and home affordance used for the drawer and hides the custom view and the home
     * icon; it expects the host to already have a support action bar.
     */
    public void setupActionBar() {
        // Throws ClassCastException if the host is not an AppCompatActivity.
        AppCompatActivity activityActionBarHost = (AppCompatActivity) getActivity();
        androidx.appcompat.app.ActionBar actionBar = activityActionBarHost.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_drawer,container,false);

        final ImageView qrImageView = (ImageView) view.findViewById(R.id.iv_my_qr);
        TextView tvMobileNumber = (TextView) view.findViewById(R.id.tv_mobile_number);
        Application application = Application.getInstance();
        // The QR payload holds the customer's name, the formatted mobile number that the header
        // text also shows, and type "0".
        QrModel qrModel = new QrModel();
        String mobileNumber = DateUtils.formatMobileNumber(application.getCustomerMobileNo());
        qrModel.setName(application.getCustomerName());
        qrModel.setMobile(mobileNumber);
        String logTag = EotWalletApplication.logTag;
        qrModel.setType("0");

        tvMobileNumber.setText(mobileNumber);
        qrBitmap = ArrayUtils.createQrBitmap(qrModel);
        qrImageView.setImageBitmap(qrBitmap);

        // Tapping the QR opens an untitled dialog with a transparent background that shows the
        // same bitmap filling the dialog, then closes the drawer behind it.
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                ImageView imageView = new ImageView(getActivity());
                imageView.setImageBitmap(qrBitmap);
                dialog.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                dialog.show();
                closeDrawer();
            }
        });

        TextView tvPrivacyPolicy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        TextView tvTermsConditions = (TextView) view.findViewById(R.id.tv_terms_condition);

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Logger2.openUrlIntent(getString(R.string.privacy_policy_url)));
            }
        });

        tvTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Logger2.openUrlIntent(getString(R.string.terms_conditions_url)));
            }
        });

        final TextView tv = (TextView) view.findViewById(R.id.profile_name);
        drawerListView = (ExpandableListView) view.findViewById(R.id.drawer_list_view);

        NavigationMenu navigationMenu = new NavigationMenu();
        boolean useFingerprint = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("use_fingerprint_to_authenticate_login", false);

        String str1 = StringResources.getString(825);
        String str2 = StringResources.getString(145);
        String str3 = StringResources.getString(useFingerprint ? 901 : 898);

        String str4 = StringResources.getString(817);
        String[] menuItems;

        // Type 0 gets five localized entries, and any other type gets two fixed English labels.
        // itemIds gives each shown entry its item number (0 sync, 1 help desk, 2 locate us,
        // 3 language, 4 sign out): the host and the icons go by item, not by group position.
        final int[] itemIds = Application.getInstance().getApplicationType() == 0 ? new int[]{0, 1, 2, 3, 4} : new int[]{0, 4};
        if (Application.getInstance().getApplicationType() == 0) {
            menuItems = new String[]{getString(R.string.sync_profile), getString(R.string.help_desk), getString(R.string.locate_us), getString(R.string.change_langauge_txt), getString(R.string.sign_out_txt)};
        } else {
            menuItems = new String[]{"Sync Profile", "Sign out"};
        }

        BaseSessionActivity actionActivity = (BaseSessionActivity) getActivity();
        TypedArray tArrayIconsWithFingerprint = getResources().obtainTypedArray(R.array.app_navigation_menu_icons_with_fingerprint);
        TypedArray tArrayIcons = getResources().obtainTypedArray(R.array.app_navigation_menu_icons);

        BaseSessionActivity activity = (BaseSessionActivity) getActivity();
        ArrayList<NavigationMenu.NavigationMenuGroup> groups = new ArrayList<NavigationMenu.NavigationMenuGroup>();

        // Each entry becomes one group titled by menuItems[i]; with a non-zero application type,
        // entry 1 "Sign out" has itemIds[1] = 4 and so takes the fifth icon.
        for (int i = 0; i < menuItems.length; i++) {

            NavigationMenu.NavigationMenuGroup appNavigationMenu = navigationMenu.new NavigationMenuGroup();
            appNavigationMenu.title = menuItems[i];
            // The icon array follows the item numbers of the five-entry menu.
            appNavigationMenu.icon = tArrayIcons.getResourceId(itemIds[i], 0);

            groups.add(appNavigationMenu);

        }

        navigationMenu.groups = groups;

        // Both typed arrays are recycled only after the loop has read all icon ids from them.
        tArrayIconsWithFingerprint.recycle();
        tArrayIcons.recycle();

        final NavigationDrawerAdapter mAdapter = new NavigationDrawerAdapter(getActivity(), navigationMenu);
        drawerListView.setAdapter(mAdapter);
        // currentSelectedPosition may already hold the value restored from the bundle in onCreate.
        drawerListView.setItemChecked(currentSelectedPosition, true);

        drawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Clicking any group other than 1 collapses group 1 if it was expanded, so its
                // children do not stay open under another selection.
                if (groupPosition != 1) {
                    if (drawerListView.isGroupExpanded(1)) {
                        drawerListView.collapseGroup(1);
                    }
                }

                currentSelectedPosition = groupPosition;

                if (drawerListView != null) {
                    drawerListView.setItemChecked(groupPosition, true);
                }

                closeDrawer();
                if (callbacks != null) {
                    // Reports the item number, not the position: with a non-zero type, group 1
                    // reports 4; -1 means no child was chosen.
                    callbacks.onNavigationDrawerItemSelected(itemIds[groupPosition], -1);
                }

                // Returning true marks the click handled, so the list does not expand or collapse
                // the group itself.
                return true;
            }
        });

        drawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Child clicks always report item 1 with the child's index and mark group 1
                // checked, whatever groupPosition the child belongs to.
                drawerListView.collapseGroup(groupPosition);
                currentSelectedPosition = 1;

                if (drawerListView != null) {
                    drawerListView.setItemChecked(1, true);
                }

                closeDrawer();
                if (callbacks != null) {
                    callbacks.onNavigationDrawerItemSelected(1, childPosition);
                }

                // Returning false leaves the click unhandled for the list's default processing.
                return false;
            }
        });

        drawerListView.setGroupIndicator(null);
        tv.setText(Application.getInstance().getCustomerName());
        TextView aboutUsTextView = (TextView) view.findViewById(R.id.about_us_textview);

        aboutUsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                startActivity(Logger2.openUrlIntent(getString(R.string.about_us_url)));
            }
        });

        TextView appVersionTextView = (TextView) view.findViewById(R.id.app_version_tv);
        appVersionTextView.setText(EotWalletApplication.getVersionName());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity a;
        // A context that is not an Activity gives a null reference, which the cast accepts, so
        // callbacks ends up null; an Activity without the interface fails the cast, and the
        // exception is rethrown with a clearer message.
        if (context instanceof Activity) {
            a = (Activity) context;
        } else {
            a = null;
        }
        try {
            callbacks = (NavigationDrawerCallbacks) a;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference stops later clicks from reporting to a detached activity.
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change to the toggle and resyncs its indicator; drawerToggle must be set by
        // the time a configuration change arrives.
        drawerToggle.onConfigurationChanged(newConfig);
        drawerToggle.syncState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every options item to the host activity or to other handlers.
        return false;
    }

    public boolean isDrawerVisible() {
        return isDrawerOpen();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }

    public static interface NavigationDrawerCallbacks {
        /**
         * The first argument carries an item number from itemIds, or 1 for any child click,
         * despite its name; the second is the child index, or -1 for a group click.
         */
        void onNavigationDrawerItemSelected(int groupPosition, int childPosition);
    }
}
