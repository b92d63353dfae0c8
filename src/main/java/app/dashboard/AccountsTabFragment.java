/*
 * Loads the customer's accounts off the main thread, groups them by account type, and shows each
 * group as one tab of a ViewPager. onViewCreated binds the pager and tab views, then starts
 * AccountsLoadTask. Its doInBackground fills the shared accountGroups list, and onPostExecute
 * either builds the pages through setupViewPagerAndTabLayout or shows an error dialog. The
 * selected tab index lives in selectedTab: it is restored in onCreate, kept current by tab clicks
 * and page scrolls, saved in onSaveInstanceState and applied once the pager is set up.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.Sale;
import com.allanor.customer.ui.AccountsDashboardTabActivity;

import app.adapters.ViewPagerAdapter;
import app.error.CodedException;
import app.accounts.AccountGroup;
import app.accounts.AccountItem;
import app.listeners.ActivityRequestCodes;
import app.listeners2.DismissDialogListener;
import logging.Logger2;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import util.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AccountsTabFragment extends BaseDialogFragment implements ResultListener,TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Index of the tab to show. It starts at 0, may be replaced from saved state in onCreate, and
     * reaches the pager only when setupViewPagerAndTabLayout runs after loading.
     */
    public int selectedTab = 0;
    /**
     * Written by AccountsLoadTask on a background thread and read on the main thread in
     * onPostExecute. doInBackground assigns a fresh list instead of adding to this one, so groups
     * from an earlier load never carry over.
     */
    public List<AccountGroup> accountGroups =  new ArrayList<>();
    public static final String TAG5 = AccountsTabFragment.class.getName();

    public AccountsTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        enableOptionsMenu(true);
        StringResources.get(823);
        StringResources.get(18);
        StringResources.get(824);
        // Only inflates the layout; the pager and tabs are looked up later, in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_dashboard_tab, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // Started only after both views are bound, because onPostExecute calls
        // setupViewPagerAndTabLayout, which uses viewPager and tabLayout.
        new AccountsLoadTask().execute();
        }

    /**
     * Builds a new adapter from the current accountGroups on each call, so it must run after the
     * load task has filled that list. The adapter uses the host activity's fragment manager.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter =
                new ViewPagerAdapter(getHostActivity().getSupportFragmentManager());

        // Only requestType 2 and 11 add pages, one AccordionFragment per group. Any other type leaves
        // the adapter empty.
        if (((AccountsDashboardTabActivity)getHostActivity()).requestType == 2
                || ((AccountsDashboardTabActivity)getHostActivity()).requestType == 11) {
            for (int i =0; i < accountGroups.size();i++) {
                AccordionFragment fragment =  new AccordionFragment();
                int requestType = ((AccountsDashboardTabActivity)getHostActivity()).requestType;
                // Each page gets the group's child list directly, so page i shows
                // accountGroups.get(i) and the tab order follows the list order.
                fragment.items = accountGroups.get(i).children;
                String title = accountGroups.get(i).title;
                adapter.addFragment(fragment, title);
            }
        } else {
            Objects.requireNonNull((AccountsDashboardTabActivity) getHostActivity());
        }
        // Set even when no pages were added, which leaves an empty pager.
        viewPager.setAdapter(adapter);
    }

    /**
     * Order matters here. The adapter is set before setCurrentItem, so the index refers to pages
     * that exist. setupWithViewPager comes last, so the tabs are built from the adapter's titles.
     * With selectedTab 2 and three groups, the third page opens; ViewPager clamps an index that is
     * out of range. Any exception is logged and swallowed, which leaves the screen without tabs.
     */
    public static void setupViewPagerAndTabLayout(AccountsTabFragment fragment) {
        try {
            fragment.setupViewPager(fragment.viewPager);
            fragment.viewPager.addOnPageChangeListener(fragment);
            fragment.viewPager.setCurrentItem(fragment.selectedTab);
            fragment.tabLayout.setupWithViewPager(fragment.viewPager);
        } catch(Exception e) {
            Logger2.log(TAG5, "setupViewPagerAndTabLayout : >>>>>>>>>>>>>>>>>>");
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the index that onSaveInstanceState wrote under the same "curChoice" key. On a
        // first launch the field keeps 0.
        if (savedInstanceState !=null) {
            selectedTab = savedInstanceState.getInt("curChoice", 0);
        }
    }

    /**
     * Returns null on success, or a CodedException when there is nothing to show. onPreExecute
     * shows progress, doInBackground loads, and onPostExecute hides progress and then either
     * builds the tabs or reports the error.
     */
    public class AccountsLoadTask extends AsyncTask<Void, Void, CodedException> {
        @Override
        protected CodedException doInBackground(Void... voids) {
            CodedException ce = null;
            try {
                final HashMap<ActivityRequestCodes.AccountType, List<MasterData.Account>> accounts;
                // Request type 11 reads accounts from the Sale that EotWalletApplication holds as
                // the model to act on, so that model must be a Sale when this screen opens with
                // type 11. Every other type queries TransactionRepository with argument 2.
                if (((AccountsDashboardTabActivity)getHostActivity()).requestType == 11) {
                    Sale sale = ((com.allanor.customer.model.Sale) EotWalletApplication.getModelToTakeAction());
                    String responseJson = sale.getSuccessResponse();
                    if (responseJson != null) {
                        Logger2.log(TAG5, responseJson);
                    }
                    accounts = sale.getCustomerAccounts();
                } else {
                    accounts = new TransactionRepository().getAccountsByAllTypes(2);
                }
                // Replaced before the loop so that a repeated load starts from an empty list.
                accountGroups = new ArrayList<>();
                // Adds one AccountGroup per map entry, in HashMap iteration order, which is not
                // insertion order; that order becomes the tab order.
                for (Map.Entry<ActivityRequestCodes.AccountType, List<MasterData.Account>> entry : accounts.entrySet()) {
                    ActivityRequestCodes.AccountType accountType = entry.getKey();
                    Logger2.log(TAG5, "account Type : " + accountType.code + " -- "+accountType.label);
                    List value = entry.getValue();
                    Logger2.log(TAG5, "account : " + value);
                    AccountGroup group = new AccountGroup(accountType.code, accountType.label);
                    List<AccountItem> accountItems = new ArrayList<>();
                    for(Object child : value) {
                        MasterData.Account accountInfo = (MasterData.Account) child;
                        // Each account becomes an item keyed by its alias type and titled by its
                        // alias. intValue() requires the alias type to be non-null.
                        AccountItem item  = new AccountItem(accountInfo.getAccountAliasType().intValue(), accountInfo.getAccountAlias());
                        accountItems.add(item);
                    }
                    group.children = accountItems;
                    accountGroups.add(group);
                }
            }catch (CodedException e) {
                e.printStackTrace();
            }
            // An empty list is reported as ERROR_CODE_T, whether it comes from having no accounts
            // or from a failure before the first group was added. A non-empty list leaves ce null,
            // which onPostExecute treats as success.
            if (accountGroups != null) {
                if (accountGroups.size() == 0) {
                    ce = new CodedException(CodedException.ERROR_CODE_T);
                }
            }
            return ce;
        }

        @Override
        protected void onPostExecute(CodedException ce) {
            try {
                if (ce == null) {
                    if (accountGroups!=null) {
                        Logger2.log(TAG5, "groupExpandableListviewModels : " + accountGroups);
                    }
                    // Runs on the main thread, so the pager and tabs can be changed here.
                    setupViewPagerAndTabLayout(AccountsTabFragment.this);
                    dismissProgress();
                } else {
                    dismissProgress();
                    // The dialog's OK button is handled by a DismissDialogListener built from this
                    // task.
                    DialogInterface.OnClickListener listener = new DismissDialogListener(this);
                    showDismissableDialog(getHostActivity(),StringResources.get(371),listener);
                }
            }catch(Exception ex) {
                ex.printStackTrace();
                dismissProgress();
                showDismissableDialog(getHostActivity(), "Alert",ex.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // Progress is shown before the background work starts and is dismissed on every path
            // of onPostExecute.
            showProgress(getHostActivity(), getResString(R.string.fetching));
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("curChoice", selectedTab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps selectedTab in step with the tab the user picks, so the choice survives a
        // configuration change.
        selectedTab = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void notifyResult(ResultStatus result, Object model) {

    }

    @Override
    public void notifyFailure(ResultStatus result, String message) {

    }

    @Override
    public void notifyUpdate(String title,String message) {
        showRetryDialog(title, message);
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {

    }

    @Override
    public void notifyException(ResultStatus result, Exception exception) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Reports the page at the left edge while scrolling. In a swipe from page 0 to page 1 it
        // reports 0 until the scroll settles on 1, so the saved index follows the visible page.
        selectedTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

}
