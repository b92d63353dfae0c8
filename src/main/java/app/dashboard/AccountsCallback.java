/*
 * Receives the account list from an Rx stream for AccountsListFragment. It shows a progress dialog
 * on subscribe and closes it on error or completion.
 */
package app.dashboard;

import com.allanor.customer.R;

import app.adapters.AccordionAdapter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import android.widget.Toast;

import java.util.List;

public class AccountsCallback implements Observer<Object> {
    public final AccountsListFragment fragment;


    public AccountsCallback(AccountsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        AccountsListFragment accountsListFragment = fragment;
        accountsListFragment.showProgress(accountsListFragment.activity, fragment.getString(R.string.fecting_accounts_please_wait_txt));
    }

    @Override
    public void onNext(Object o) {
        // A non-empty list becomes an AccordionAdapter, with the fragment wired as all four group
        // and child listeners. Then selectAccount(0, 0) picks the initial account.
        List accounts = (List) o;
        if (!accounts.isEmpty()) {
            fragment.listView.setAdapter(new AccordionAdapter(accounts, fragment.activity));
            fragment.listView.setOnGroupClickListener(fragment);
            fragment.listView.setOnChildClickListener(fragment);
            fragment.listView.setOnGroupExpandListener(fragment);
            fragment.listView.setOnGroupCollapseListener(fragment);
            fragment.selectAccount(0, 0);
            return;
        }
        // An empty list shows the "no account" text as a toast, so it stays visible after
        // onComplete closes the progress dialog.
        AccountsListFragment accountsListFragment = fragment;
        Toast.makeText(accountsListFragment.activity, fragment.getString(R.string.no_account_available_txt), Toast.LENGTH_LONG).show();
    }

    /**
     * Errors only close the progress dialog; no message is shown.
     */
    @Override
    public void onError(Throwable t) {
        fragment.dismissProgress();
    }

    @Override
    public void onComplete() {
        fragment.dismissProgress();
    }
}
