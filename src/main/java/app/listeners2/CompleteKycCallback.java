/*
 * RxJava observer for a KYC submission. Subscribing posts a processing dialog, and a value
 * dismisses it and shows a success toast. Completion dismisses again and resets the form, and an
 * error dismisses and toasts the error message. RxJava calls onSubscribe first, then any onNext
 * values, then at most one of onComplete or onError, so the form is reset only after a normal
 * finish.
 */
package app.listeners2;

import android.widget.ImageView;
import android.widget.Toast;

import com.allanor.customer.R;
import com.allanor.customer.model.CustomerProfile;
import com.allanor.customer.ui.BaseSessionActivity.ProgressDialogTask;
import com.allanor.customer.ui.CompleteKycActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class CompleteKycCallback implements Observer {

    public final  CompleteKycActivity activity;

    public CompleteKycCallback(CompleteKycActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.dismissProgress();
        // A fresh map and profile drop the images and details of the form just submitted.
        activity.imagePaths = new HashMap<>();
        activity.customerProfile = new CustomerProfile();

        // Each of the five image views goes back to the same placeholder picture.
        ImageView myImage = activity.findViewById(R.id.iv_profile_id);
        myImage.setImageResource(R.drawable.picture);
        ImageView myImage2 = activity.findViewById(R.id.iv_id);
        myImage2.setImageResource(R.drawable.picture);
        ImageView myImage3 = activity.findViewById(R.id.iv_signature_id);
        myImage3.setImageResource(R.drawable.picture);
        ImageView myImage4 = activity.findViewById(R.id.iv_address_id);
        myImage4.setImageResource(R.drawable.picture);
        ImageView myImage5 = activity.findViewById(R.id.iv_other_proof);
        myImage5.setImageResource(R.drawable.picture);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        String processing = activity.getString(R.string.processing_txt);
        // Posting to the UI handler shows the dialog on that handler's thread, whatever thread
        // calls onSubscribe.
        activity.uiHandler.post(new ProgressDialogTask(activity, activity, processing));
    }

    @Override
    public void onNext(Object result) {
        Boolean b = (Boolean) result;
        activity.dismissProgress();
        Toast.makeText(activity,
                activity.getString(R.string.customer_details_success),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable throwable) {
        activity.dismissProgress();
        Toast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
}
