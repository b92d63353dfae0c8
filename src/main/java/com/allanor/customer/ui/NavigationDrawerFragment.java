package com.allanor.customer.ui;

import navigation.NavigationMenu;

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
import androidx.fragment.app.m_2;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.QrModel;

import f.c_2;
import f.j_2;

import app.adapters.NavigationDrawerAdapter;
import app.delivery.ArrayUtils;
import utils.DateUtils;
import helpers.Logger2;
import strings.StringResources;

import java.util.ArrayList;

/**
 * Drawer menu fragment. The host must be an Activity that implements NavigationDrawerCallbacks,
 * and it is also cast to j_2 and to BaseSessionActivity.
 */
public class NavigationDrawerFragment extends m_2 {

    public NavigationDrawerCallbacks callbacks;
    public DrawerLayout drawerLayout;
    public c_2 drawerToggle;
    public View fragmentContainerView;
    public boolean userLearnedDrawer;
    public ExpandableListView drawerListView;
    /**
     * Index of the checked group. It is saved in s0 and restored in f0, both under
     * "selected_navigation_drawer_position".
     */
    public int currentSelectedPosition = 0;
    /**
     * Kept in a field so the enlarged dialog shows the same bitmap without generating it again.
     */
    public Bitmap qrBitmap = null;

    @Override
    public void b0(Bundle savedInstanceState) {
        H = true;
        J0(true);
    }

    @Override
    public void g0(Menu menu, MenuInflater inflater) {

        if (drawerLayout != null) {
            // This condition is always true, so the action bar is set up whenever drawerLayout is
            // set.
            if (isDrawerOpen() || !isDrawerOpen()) {
                setupActionBar();
            }
        }
    }

    public void setupActionBar() {
        // Throws ClassCastException if the host is not a j_2.
        j_2 activityActionBarHost = (j_2) o();
        f.a_2 actionBar = activityActionBarHost.m0();
        actionBar.m(true);
        actionBar.r(true);
        actionBar.n(false);
        actionBar.o(false);
    }

    @Override
    public View h0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_drawer,container,false);

        final ImageView qrImageView = (ImageView) view.findViewById(R.id.iv_my_qr);
        TextView tvMobileNumber = (TextView) view.findViewById(R.id.tv_mobile_number);
        Application application = Application.getInstance();
        QrModel qrModel = new QrModel();
        // The number is formatted once so the QR payload and the visible number always match.
        String mobileNumber = DateUtils.formatMobileNumber(application.getCustomerMobileNo());
        qrModel.setName(application.getCustomerName());
        qrModel.setMobile(mobileNumber);
        String logTag = EotWalletApplication.logTag;
        qrModel.setType("0");

        tvMobileNumber.setText(mobileNumber);
        qrBitmap = ArrayUtils.generateQrCode(qrModel);
        qrImageView.setImageBitmap(qrBitmap);

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. getWindow() can return null, hence the check
                // below.
                Dialog dialog = new Dialog(o());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                ImageView imageView = new ImageView(o());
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
                Q0(Logger2.openUrlIntent(R(R.string.privacy_policy_url)));
            }
        });

        tvTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Q0(Logger2.openUrlIntent(R(R.string.terms_conditions_url)));
            }
        });

        final TextView tv = (TextView) view.findViewById(R.id.profile_name);
        drawerListView = (ExpandableListView) view.findViewById(R.id.drawer_list_view);

        NavigationMenu navigationMenu = new NavigationMenu();
        boolean useFingerprint = PreferenceManager.getDefaultSharedPreferences(o()).getBoolean("use_fingerprint_to_authenticate_login", false);

        String str1 = StringResources.getString(825);
        String str2 = StringResources.getString(145);
        String str3 = StringResources.getString(useFingerprint ? 901 : 898);

        String str4 = StringResources.getString(817);
        String[] menuItems;

        // Type 0 gets five localized entries, and any other type gets two fixed English labels.
        // The same group position therefore means a different item depending on the type.
        if (Application.getInstance().getApplicationType() == 0) {
            menuItems = new String[]{R(R.string.sync_profile), R(R.string.help_desk), R(R.string.locate_us), R(R.string.change_langauge_txt), R(R.string.sign_out_txt)};
        } else {
            menuItems = new String[]{"Sync Profile", "Sign out"};
        }

        BaseSessionActivity actionActivity = (BaseSessionActivity) o();
        TypedArray tArrayIconsWithFingerprint = I().obtainTypedArray(R.array.app_navigation_menu_icons_with_fingerprint);
        TypedArray tArrayIcons = I().obtainTypedArray(R.array.app_navigation_menu_icons);

        BaseSessionActivity activity = (BaseSessionActivity) o();
        ArrayList<NavigationMenu.NavigationMenuGroup> groups = new ArrayList<NavigationMenu.NavigationMenuGroup>();

        for (int i = 0; i < menuItems.length; i++) {

            NavigationMenu.NavigationMenuGroup appNavigationMenu = navigationMenu.new NavigationMenuGroup();
            appNavigationMenu.title = menuItems[i];
            // Icons are matched to items by index, so the icon array order must follow menuItems.
            appNavigationMenu.iconResId = tArrayIcons.getResourceId(i, 0);

            groups.add(appNavigationMenu);

        }

        navigationMenu.groups = groups;

        // Both arrays are recycled here and must not be read after this point.
        tArrayIconsWithFingerprint.recycle();
        tArrayIcons.recycle();

        final NavigationDrawerAdapter mAdapter = new NavigationDrawerAdapter(o(), navigationMenu);
        drawerListView.setAdapter(mAdapter);
        // currentSelectedPosition may already hold the value restored from the bundle in f0.
        drawerListView.setItemChecked(currentSelectedPosition, true);

        drawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Group 1 is the only group collapsed here; a click on any other group closes it.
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
                    // A childPosition of -1 tells the host that a group was tapped, not a child.
                    callbacks.onNavigationDrawerItemSelected(groupPosition, -1);
                }

                // Returning true marks the click as handled, so the list does not expand or
                // collapse the group itself.
                return true;
            }
        });

        drawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                drawerListView.collapseGroup(groupPosition);
                // Child clicks are always recorded and reported as group 1, whatever groupPosition
                // is.
                currentSelectedPosition = 1;

                if (drawerListView != null) {
                    drawerListView.setItemChecked(1, true);
                }

                closeDrawer();
                if (callbacks != null) {
                    callbacks.onNavigationDrawerItemSelected(1, childPosition);
                }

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
                Q0(Logger2.openUrlIntent(R(R.string.about_us_url)));
            }
        });

        TextView appVersionTextView = (TextView) view.findViewById(R.id.app_version_tv);
        appVersionTextView.setText(EotWalletApplication.getVersionName());
        return view;
    }

    @Override
    public void e0(Context context) {
        super.e0(context);
        Activity a;
        // A context that is not an Activity gives null. Casting null does not throw, so callbacks
        // becomes null and the click handlers skip it.
        if (context instanceof Activity) {
            a = (Activity) context;
        } else {
            a = null;
        }
        try {
            callbacks = (NavigationDrawerCallbacks) a;
        } catch (ClassCastException e) {
            // Thrown when the Activity does not implement NavigationDrawerCallbacks.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

    }

    @Override
    public void k0() {
        H = true;
        // Cleared so that taps after detaching no longer reach the old host.
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        H = true;
        // drawerToggle is dereferenced without a check, so it must be assigned before the first
        // configuration change.
        drawerToggle.a.e();
        drawerToggle.f();
    }

    @Override
    public void f0(Bundle savedInstanceState) {
        super.f0(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(o());
        // Defaults to false when the preference has never been written.
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            // The key must match the one written in s0.
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            // Does nothing until drawerLayout is assigned.
            drawerLayout.b(fragmentContainerView, true);
        }
    }

    @Override
    public boolean o0(MenuItem item) {
        return false;
    }

    public boolean isDrawerOpen() {
        // Reports the drawer as closed when drawerLayout is null.
        return drawerLayout != null && drawerLayout.m(fragmentContainerView);
    }


    @Override
    public void s0(Bundle outState) {
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }

    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int groupPosition, int childPosition);
    }
}
