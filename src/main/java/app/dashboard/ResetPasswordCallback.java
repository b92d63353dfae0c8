package app.dashboard;

import com.allanor.customer.R;

import io.reactivex.disposables.Disposable;
import logging.Logger2;
import io.reactivex.MaybeObserver;
import util.StringResources;
import app.ui.AlertHelper;

/**
 * Runs the progress dialog around the retried request. The result is an Exception or null.
 */
public class ResetPasswordCallback implements MaybeObserver<Object> {
    public final BaseDialogFragment fragment;

    @Override
    public void onSuccess(Object o) {
        // An exception shows an error and keeps the screen open. Null (onComplete) means success, and
        // finishAffinity then closes this activity and the ones below it with the same affinity.
        Exception e = (Exception) o;
        fragment.dismissProgress();
        if (e != null) {
            Logger2.log(BaseDialogFragment.TAG, "onPostExecute : Exception : " + e.getLocalizedMessage());
            Logger2.log(BaseDialogFragment.TAG, "onPostExecute : Exception : " + e.getMessage());
            AlertHelper.showDismissableDialog(fragment.getActivity(), StringResources.get(835), e.getMessage());
            return;
        }
        fragment.getActivity().finishAffinity();
    }

    public ResetPasswordCallback(BaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable t) {
        // Errors only hide the progress dialog, with no message.
        fragment.dismissProgress();
    }

    @Override
    public void onComplete() {
        // The task returned null (no exception): a Maybe completes empty on null.
        onSuccess(null);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        BaseDialogFragment baseDialogFragment = fragment;
        baseDialogFragment.showProgress(baseDialogFragment.getActivity(), fragment.getString(R.string.requesting_app_update_txt));
    }
}
