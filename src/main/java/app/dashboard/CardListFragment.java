/*
 * Shows the customer's cards as an expandable list and starts a delete request when a card is
 * tapped and confirmed. onCreateView sets the header from the request type of the host
 * DeleteCardActivity. It then runs LoadBanksCallable on an IO thread and delivers its result to
 * BranchLoadCallback on the main thread; both receive this fragment and share one
 * WalletRepository. onChildClick reads the tapped alias from accountGroups into selectedCardAlias
 * and asks for confirmation. On the positive button it sends a deleteCard request whose result
 * goes to the host activity, not to this fragment.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapters.AccordionAdapter;
import app.delivery.ActivityConfig;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.accounts.AccountGroup;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.masterdata.RequestHandler;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.CardMaintenance;
import com.allanor.customer.ui.DeleteCardActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CardListFragment extends BaseDialogFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

    /**
     * The click handlers read this list by group and child position, so it must match what the
     * list shows. The constructor starts it empty.
     */
    public List<AccountGroup> accountGroups;
    /**
     * Set in onAttach only when the context is an Activity; otherwise it stays null.
     */
    public Activity activity;
    public static String TAG6 = CardListFragment.class.getName();

    public CardListFragment() {
        accountGroups =  new ArrayList<>();
    }

    public ExpandableListView cardList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_maintenance_list, container, false);
        TextView featureHeader = rootView.findViewById(R.id.featureHeader);
        // Casts the host to DeleteCardActivity, so this fragment works only inside that activity.
        featureHeader.setText(new ActivityConfig(((DeleteCardActivity) getHostActivity()).requestType).getTitle());
        cardList = (ExpandableListView)rootView.findViewById(R.id.expandable_listview);
        // A cache hint of 0 (transparent) and no scrolling cache stop the list from drawing a
        // solid colour behind its rows while scrolling.
        cardList.setCacheColorHint(0);
        cardList.setScrollingCacheEnabled(false);

        WalletRepository repository = new WalletRepository();
        LoadBanksCallable callable = new LoadBanksCallable(this, repository);
        BranchLoadCallback callback = new BranchLoadCallback(this,repository);
        // The callable runs on an IO thread and the callback on the main thread, so the callback
        // can update views.
        Maybe.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);

        return rootView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Throws if the position has no entry or the entry is null. Returning false lets the list
        // expand or collapse the group as usual.
        Objects.requireNonNull(accountGroups.get(groupPosition));
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    public AccordionAdapter adapter;

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The alias is the tapped child's title. A null or empty title takes the not-available
        // branch below.
        selectedCardAlias = accountGroups.get(groupPosition).children.get(childPosition).title;
        String message = null;
        try {
            if (selectedCardAlias != null && selectedCardAlias.length() >0) {
                    com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus controller, View clickView) {
                            int viewId = clickView.getId();
                            if (viewId == R.id.negative_btn) {
                                controller.dismiss();
                                // Cleared on cancel so that no stale alias remains.
                                selectedCardAlias = null;
                            } else if (viewId == R.id.positive_btn) {
                                controller.dismiss();
                                ((DeleteCardActivity) getHostActivity()).showProgress(getHostActivity(), StringResources.get(87));
                                CardMaintenance cardMaintenance = new CardMaintenance();
                                cardMaintenance.setCardAlias(selectedCardAlias);
                                // The model is stored in EotWalletApplication and read straight
                                // back, so the object sent is the one just built.
                                EotWalletApplication.setModelToTakeAction(cardMaintenance);
                                RequestHandler requestHandler = new WalletRepository();
                                try {
                                    // Request results go to the host DeleteCardActivity. The catch
                                    // below uses the same listener to report a failure.
                                    requestHandler.listener = ((DeleteCardActivity) getHostActivity());
                                    com.allanor.customer.model.CardMaintenance cardMaintenance2 = ((com.allanor.customer.model.CardMaintenance) EotWalletApplication.getModelToTakeAction());
                                    requestHandler.fillTransactionFields(cardMaintenance2);
                                    // Set after fillTransactionFields, so this type is the one
                                    // sent, whatever that call filled in.
                                    cardMaintenance2.setTransactionType(50);
                                    HashMap<String, String> params = new HashMap<>();
                                    EotWalletApplication application = EotWalletApplication.getInstance();
                                    params.put("applicationId", application.getAppId());
                                    requestHandler.sendRequest(cardMaintenance2, "rest/service/deleteCard", params, false);
                                } catch (CodedException e) {
                                    // A CodedException from filling or sending is reported as
                                    // EXCEPTION, with its message.
                                    requestHandler.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
                                }
                            }
                        }
                    };
                    message = "Selected card alias : " + selectedCardAlias + ".\n Are you sure that you want to delete the card ?";
                    AlertHelper.showDialogTwoButtons(getHostActivity(), StringResources.get(87), message, StringResources.get(11), StringResources.get(10), listener);
            } else {
                    message = "Selected Card Alias not available.";
                    AlertHelper.showDismissableDialog(getHostActivity(), StringResources.get(87), message);
            }
        }catch (Exception e) {
            e.printStackTrace();
            message = e.getMessage();
            AlertHelper.showDismissableDialog(getHostActivity(), StringResources.get(87), message);
        }
        // Returns false on every path, so the click is not consumed.
        return false;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }


    /**
     * Alias of the card awaiting confirmation. onChildClick sets it, and cancelling clears it.
     */
    public String selectedCardAlias;

}
