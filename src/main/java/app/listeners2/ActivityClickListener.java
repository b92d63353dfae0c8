/*
 * Routes view clicks for several screens through one listener: the type given at construction
 * picks the branch, and the owner, held as an Object, is cast to the screen class that branch
 * expects. Type 0 shows a progress dialog and sends a cash-back statement request whose result
 * goes to the rewards screen. Type 1 opens the rewards list, and any other type hands the click to
 * the air-time screen. An owner of the wrong class for its type fails with ClassCastException when
 * clicked.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.ui.AirTimeActivity;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.BaseSessionActivity.ProgressDialogTask;
import com.allanor.customer.ui.RewardsActivity;
import com.allanor.customer.ui.RewardsListActivity;

import com.google.gson.JsonIOException;
import json.JsonParser;
import app.masterdata.RequestHandler;

import java.util.HashMap;

public final class ActivityClickListener implements View.OnClickListener{
    /**
     * Declared as Object; each branch casts it to the screen type that branch needs.
     */
    public final Object owner;
    /**
     * 0 and 1 pick the rewards branches; every other value falls to the default branch.
     */
    public final int type;

    public ActivityClickListener(BaseSessionActivity owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type)
        {
            case 0: {
                RewardsActivity activity = (RewardsActivity) this.owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String progressString = activity.getString(R.string.fetching);
                // The progress dialog is posted to the screen's UI handler before the request goes
                // out.
                activity.uiHandler.post(new ProgressDialogTask(activity, activity, progressString));
                RequestHandler handler = activity.bankingServicesActions;
                if (handler == null) {
                    // Throws UninitializedPropertyAccessException naming the property when the
                    // screen never set its handler.
                    Intrinsics.throwUninitializedPropertyAccessException("bankingServicesActions");
                    throw null;
                }
                // Makes the rewards screen the receiver of this request's result.
                handler.listener = activity;
                BaseModel model = new RewardsModel();
                model.setApplicationId(EotWalletApplication.instance.getAppId());
                model.setTransactionType(726);
                // The model, with the app id and transaction type 726, is stored application-wide
                // before the request is sent.
                EotWalletApplication.setModelToTakeAction(model);
                HashMap<String, String> params = new HashMap<>();
                params.put("applicationId", EotWalletApplication.instance.getAppId());
                // The app id travels twice: inside the model and as the applicationId parameter.
                handler.sendRequest(model, "loyality/cashBackStatement", params, false);
                break;
            }
            // Type 1 opens the rewards list with the current rewards model as JSON under
            // "extra_json". A serialization failure (Gson JsonIOException) is only logged, and then no screen opens.
            case 1: {
                RewardsActivity activity = (RewardsActivity) this.owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent rewardsListIntent = new Intent(activity, RewardsListActivity.class);

                try {
                    RewardsModel rewardsModel = activity.rewardsModel;
                    if (rewardsModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rewardsModel");
                        throw null;
                    }
                    rewardsListIntent.putExtra("extra_json", JsonParser.toJson(rewardsModel));
                    activity.startActivity(rewardsListIntent);
                } catch (JsonIOException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Any type other than 0 or 1 casts the owner to AirTimeActivity and forwards the
            // clicked view to its own onClick.
            default:
                ((AirTimeActivity) this.owner).onClick(view);
        }

    }
}
