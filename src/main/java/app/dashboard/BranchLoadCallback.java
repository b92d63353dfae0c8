/*
 * Observes a Maybe whose value is a CodedException or nothing, the shape LoadBanksCallable
 * returns. Subscribing shows progress on the CardListFragment. A null error binds
 * fragment.accountGroups to cardList, registers the fragment for group and child events and
 * expands the first group. A non-null error posts an alert whose button is handled by
 * FinishOnErrorListener, and loader.pendingRequest is cleared after errors and after completion.
 */
package app.dashboard;

import com.allanor.customer.R;

import app.adapters.AccordionAdapter;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import app.error.CodedException;
import app.masterdata.WalletRepository;

public class BranchLoadCallback implements MaybeObserver<Object> {
    public final CardListFragment fragment;
    public final WalletRepository loader;

    public BranchLoadCallback(CardListFragment fragment, WalletRepository loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.fragment.showProgress(this.fragment.activity, this.fragment.getString(R.string.fetching));
    }

    @Override
    public void onSuccess(Object object) {
        // The cast is outside the try, so a value that is not a CodedException throws before any
        // handling.
        CodedException error = (CodedException) object;
        try {
            if (error == null) {
                this.fragment.adapter = new AccordionAdapter(this.fragment.accountGroups, this.fragment.activity);
                fragment.cardList.setAdapter(this.fragment.adapter);
                fragment.cardList.setOnGroupClickListener(this.fragment);
                fragment.cardList.setOnChildClickListener(this.fragment);
                fragment.cardList.setOnGroupExpandListener(this.fragment);
                fragment.cardList.setOnGroupCollapseListener(this.fragment);
                // A successful load has at least one group, since LoadBanksCallable turns a null
                // or empty list into a NO_DATA error.
                fragment.cardList.expandGroup(0);
                this.fragment.dismissProgress();
            } else {
                this.fragment.dismissProgress();
                // Cleared here as well as in onComplete and onError, so the failure paths leave no
                // pending request behind.
                loader.pendingRequest = null;
                FinishOnErrorListener onErrorListener = new FinishOnErrorListener(this, error);
                // which is reset before the alert is posted, so the dialog reply is tied to
                // this reference.
                this.fragment.which = 0;
                // Posted through the fragment's handler rather than shown directly from the
                // observer callback.
                this.fragment.handler.post(new AlertDialogRunnable(this.fragment, this.fragment.activity, error.getMessage(), onErrorListener));
            }

        } catch (Exception e) {
            this.fragment.dismissProgress();
            this.fragment.which = 0;
            // Failures while binding the list show a generic "Alert" with the exception message.
            this.fragment.handler.post(new ShowAlertRunnable(this.fragment, this.fragment.activity, "Alert", e.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        // A stream error only closes progress and clears the pending request; no alert is shown.
        fragment.dismissProgress();
        loader.pendingRequest = null;
    }

    /** The callable's null (the cards loaded) completes the Maybe without a value: bind the list. */
    @Override
    public void onComplete() {
        // Completion reuses the success path with no error, then clears the pending request.
        onSuccess(null);
        loader.pendingRequest = null;
    }
}
