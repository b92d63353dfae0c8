package app.listeners2;

import android.content.Context;

import com.allanor.customer.R;
import com.allanor.customer.ui.BaseSessionActivity;
import android.app.Activity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import app.ui.AlertHelper;
import util.StringResources;

public class AppUpdateTaskCallback implements Observer {
    public final BaseSessionActivity baseActivity;
    public final Context context;

    @Override
    public void onNext(Object exc) {
        final Exception e = (Exception) exc;
        baseActivity.dismissProgress();

        if(e != null) {
            AlertHelper.showDismissableDialog(context, StringResources.get(835), e.getMessage());

        } else {
            ((Activity) context).finishAffinity();
        }
    }

    @Override
    public void onComplete() {
        baseActivity.dismissProgress();
    }

    @Override
    public void onSubscribe(Disposable d) {
        baseActivity.showProgress(context, baseActivity.getString(R.string.requesting_app_update_txt));
    }

    @Override
    public void onError(Throwable err) {
        baseActivity.dismissProgress();
    }

    public AppUpdateTaskCallback(BaseSessionActivity baseActivity, Context context) {
        this.baseActivity = baseActivity;
        this.context = context;
    }
}
