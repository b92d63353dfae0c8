/*
 * Posted to the UI thread by TopUpFragment.notifyResult, it hides the fragment's progress
 * indicator and, for a FAILED status, shows the model's message description in a dismissable
 * dialog; any other status only hides the progress.
 */
package app.dashboard;

import app.masterdata.ResultListener;
import app.ui.AlertHelper;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;

public class ResultRunnable implements Runnable {
    public final TopUpFragment fragment;
    public final Object data;
    public final ResultListener.ResultStatus status;

    public ResultRunnable(TopUpFragment fragment, Object data, ResultListener.ResultStatus status) {
        this.fragment = fragment;
        this.data = data;
        this.status = status;

    }

    @Override
    public void run() {

        fragment.dismissProgress();
        // The cast runs before the status check, so data must be a BaseModel whatever the status.
        BaseModel baseModel = (BaseModel) data;
                switch (status) {

                    case FAILED:
                        AlertHelper.showDismissableDialog(fragment.getActivity(), fragment.getString(R.string.failed_txt),baseModel.getMessageDescription());
                        break;
                }


    }
}
