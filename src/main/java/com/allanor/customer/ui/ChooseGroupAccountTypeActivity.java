// Written from its callers (missing from the first commit): DashboardTabActivity.openGroupAccountType
// starts it when a group account is available; RestartAppListener, ChooseGroupAccountTypeCancelListener and
// DismissDialogListener are its dialog buttons.
package com.allanor.customer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;

import java.util.ArrayList;

import app.listeners2.ChooseGroupAccountTypeCancelListener;
import app.listeners2.DismissDialogListener;
import app.listeners2.RestartAppListener;

/**
 * Lets a customer who belongs to a group switch between the own (0) and the group (1) account.
 * RestartAppListener stores the choice (EotWalletApplication.setGroupAccount) and restarts the app.
 */
public class ChooseGroupAccountTypeActivity extends BaseSessionActivity implements LanguageListAdapter.LanguageSelectListener {

    public int selectedAccountType = 0;
    public int currentAccountType = 0;
    public LanguageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.change_group_account_type), false);
        RecyclerView list = ScreenLayouts.list(screen.content);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        currentAccountType = EotWalletApplication.instance.isGroupAccount() ? 1 : 0;
        selectedAccountType = currentAccountType;
        String groupName = EotWalletApplication.instance.getGroupName();
        ArrayList<String> types = new ArrayList<>();
        types.add("Individual account");
        types.add(TextUtils.isEmpty(groupName) ? "Group account" : "Group account (" + groupName + ")");
        adapter = new LanguageListAdapter(types, selectedAccountType, this);
        list.setAdapter(adapter);
    }

    @Override
    public void onLanguageSelected(int position) {
        if (position < 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_group_account_type));
        if (position == currentAccountType) {
            builder.setMessage(adapter.languages.get(position) + " is already in use.");
            builder.setPositiveButton(getString(R.string.ok_txt), new DismissDialogListener(this));
            builder.create().show();
            return;
        }
        selectedAccountType = position;
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        builder.setMessage("The app restarts to use the " + adapter.languages.get(position) + ". Continue?");
        builder.setPositiveButton(getString(R.string.yes_txt), new RestartAppListener(this));
        builder.setNegativeButton(getString(R.string.cancel_txt), new ChooseGroupAccountTypeCancelListener(this));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectedAccountType = currentAccountType;
                adapter.selectedPosition = currentAccountType;
                adapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }
}
