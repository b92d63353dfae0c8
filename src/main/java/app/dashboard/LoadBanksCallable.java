/*
 * Loads the card account groups into CardListFragment.accountGroups and returns null when some
 * were loaded, or else a CodedException describing the failure.
 */
package app.dashboard;

import java.util.concurrent.Callable;

import app.error.CodedException;
import app.masterdata.WalletRepository;

public class LoadBanksCallable implements Callable {
    public final CardListFragment fragment;
    public final WalletRepository loader;

    public LoadBanksCallable(CardListFragment fragment, WalletRepository loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    @Override
    public Object call() {
        CodedException error = null;
        try {
            // The result is written straight into the fragment; if the load throws, the field
            // keeps whatever value it had before.
            fragment.accountGroups = loader.loadCardAccounts(true);
        } catch (CodedException e) {
            error = e;
            e.printStackTrace();
        }
        // A null or empty list overrides any caught error with NO_DATA, so a thrown error and an
        // empty result report the same code.
        if (this.fragment.accountGroups == null || this.fragment.accountGroups.size() == 0) {
            error = new CodedException(CodedException.ERROR_CODE_NO_DATA);
        }
        return error;
    }
}
