package app.dashboard;

/*
 * Missing from the first commit. Hosted by AccountListActivity, which adds it
 * under TAG4: it lists the stored accounts grouped by account type (wallet, card, bank) and hands
 * the chosen alias and alias type to the host, which then runs startRequestedAction().
 * The load runs off the UI thread and reports to AccountsCallback.
 */

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.allanor.customer.R;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.ui.AccountListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.accounts.AccountGroup;
import app.accounts.AccountItem;
import app.listeners.ActivityRequestCodes;
import app.masterdata.TransactionRepository;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountsListFragment extends BaseDialogFragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener {

    public static final String TAG4 = AccountsListFragment.class.getName();

    public Activity activity;
    public ExpandableListView listView;
    public List<AccountGroup> accountGroups = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_maintenance_list, container, false);
        TextView header = rootView.findViewById(R.id.featureHeader);
        header.setText(R.string.choose_account);
        // The layout's two buttons belong to other screens; this list is chosen by tapping a row.
        rootView.findViewById(R.id.positive_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.negative_btn).setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.expandable_listview);
        listView.setCacheColorHint(0);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is never null, so AccountsCallback always gets onNext, then onComplete.
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return loadAccountGroups();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AccountsCallback(this));
    }

    /**
     * One group per account type that has stored accounts; each child keeps the alias type as id
     * and the account alias as title.
     */
    public List<AccountGroup> loadAccountGroups() {
        List<AccountGroup> groups = new ArrayList<>();
        Map<ActivityRequestCodes.AccountType, List<MasterData.Account>> accounts =
                new TransactionRepository().getAccountsByAllTypes(2);
        for (ActivityRequestCodes.AccountType accountType : ActivityRequestCodes.AccountType.values()) {
            List<MasterData.Account> typeAccounts = accounts.get(accountType);
            if (typeAccounts == null || typeAccounts.isEmpty()) {
                continue;
            }
            AccountGroup group = new AccountGroup(accountType.code, accountType.label);
            for (MasterData.Account account : typeAccounts) {
                group.children.add(new AccountItem(account.getAccountAliasType().intValue(), account.getAccountAlias()));
            }
            groups.add(group);
        }
        accountGroups = groups;
        return groups;
    }

    /**
     * Expands the group, marks the child and copies its alias and alias type to the host.
     */
    public void selectAccount(int groupPosition, int childPosition) {
        if (groupPosition >= accountGroups.size()
                || childPosition >= accountGroups.get(groupPosition).children.size()) {
            return;
        }
        AccountItem item = accountGroups.get(groupPosition).children.get(childPosition);
        listView.expandGroup(groupPosition);
        listView.setSelectedChild(groupPosition, childPosition, true);
        if (activity instanceof AccountListActivity) {
            AccountListActivity host = (AccountListActivity) activity;
            host.aliasType = item.id;
            host.accountAlias = item.title;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        selectAccount(groupPosition, childPosition);
        if (activity instanceof AccountListActivity) {
            ((AccountListActivity) activity).startRequestedAction();
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // False lets the list expand and collapse the group itself.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {
    }
}
