package app.listeners2;

import android.content.Context;

import com.allanor.customer.R;
import com.allanor.customer.ui.BaseSessionActivity;
import android.app.Activity;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import app.ui.AlertHelper;
import util.StringResources;

public class AppUpdateTaskCallback implements MaybeObserver {
    public final BaseSessionActivity baseActivity;
    public final Context context;

    @Override
    public void onSuccess(Object exc) {
        final Exception e = (Exception) exc;
        baseActivity.dismissProgress();

        if(e != null) {
            AlertHelper.showDismissableDialog(context, StringResources.get(835), e.getMessage());

        } else {
            ((Activity) context).finishAffinity();
        }
    }

    @Override
    public void onComplete() { // the download task returned no exception (a Maybe completes empty on null)
        onSuccess(null);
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
