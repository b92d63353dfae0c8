/*
 * Reports a sign-up request's progress on a SignUpActivity: a progress dialog is posted on the UI
 * handler when the subscription starts and is dismissed on the value, on completion and on error.
 */
package customer.profile.ui;

import android.widget.Toast;

import io.reactivex.disposables.Disposable;
import com.allanor.customer.R;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.signup.SignUpActivity;
import io.reactivex.Observer;

public class SignUpCallback implements Observer {

    public final SignUpActivity activity;

    private boolean succeeded;

    @Override
    public void onSubscribe(Disposable d) {
        String message = activity.getString(R.string.processing_txt);
        activity.uiHandler.post(new BaseSessionActivity.ProgressDialogTask(activity, activity, message));
    }

    @Override
    public void onNext(Object o) {
        Boolean response = (Boolean) o;

        activity.dismissProgress();
        // Only Boolean.TRUE counts as success; false or null shows no toast, and a non-Boolean
        // value throws ClassCastException.
        succeeded = Boolean.TRUE.equals(response);
        if (succeeded) {
            Toast.makeText(activity, activity.getString(R.string.customer_details_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
        activity.dismissProgress();
        // The activity closes only on completion and only if the value reported success.
        if (succeeded) {
            activity.finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissProgress();
        Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    public SignUpCallback(SignUpActivity activity) {
        this.activity = activity;
    }
}
