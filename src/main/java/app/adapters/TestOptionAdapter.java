/*
 * Shows dashboard options as icon-and-title rows in a RecyclerView and turns a tap into the action
 * for the option's numeric id. The listener passed in is the dashboard fragment itself. The click
 * handler casts it to DashboardFragment and drives that fragment's services, progress dialog,
 * activity launches and shared fields directly. Each tap is throttled through the fragment's
 * lastTick field. A switch on OptionItem.id then builds an intent that is launched after the
 * switch, starts an activity itself, shows a dialog or toast, delegates to fragment.optionHandler,
 * or sends a request with the fragment as the result listener.
 */
package app.adapters;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BusinessPartnerModel;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.AccountListActivity;
import com.allanor.customer.ui.AirTimeActivity;
import com.allanor.customer.ui.CashWithdrawalActivity;
import com.allanor.customer.ui.CompleteKycActivity;
import com.allanor.customer.ui.CurrencyConversionActivity;
import com.allanor.customer.ui.DSTVActivity;
import com.allanor.customer.ui.GroupAccountPaymentActivity;
import com.allanor.customer.ui.InternationalRemittanceActivity;
import com.allanor.customer.ui.LocateUsActivity;
import com.allanor.customer.ui.NewBIllPaymentActivity;
import com.allanor.customer.ui.NileBetActivity;
import com.allanor.customer.ui.PayActivity;
import com.allanor.customer.ui.ProfileManagementActivity;
import com.allanor.customer.ui.ReferalActivty;
import com.allanor.customer.ui.ReportsActivity;
import com.allanor.customer.ui.SmsCashActivity;
import com.allanor.customer.ui.SubOptionsActivity;
import com.allanor.customer.ui.TransferActivity;
import com.allanor.customer.ui.WalletToBankTransferActivity;

import app.dashboard.DashboardFragment;
import app.deposit.DepositMoneyAlertListener;
import app.masterdata.RequestHandler;
import app.masterdata.ResultListener;
import app.error.CodedException;
import app.ui.AlertHelper;
import app.withdrawal.WithdrawMoneyAlertListener;
import options.OptionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TestOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed unchanged to every view holder when it is created; the click handler later casts it
     * to DashboardFragment.
     */
    public OptionClickListener listener;
    /**
     * The same list object is shared with every view holder, which reads it at tap time to find
     * the option at the tapped position.
     */
    public ArrayList<OptionItem> options;

    public TestOptionAdapter(ArrayList<OptionItem> options, OptionClickListener listener) {
        this.options = options;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        parent.getContext();
        View view = View.inflate(parent.getContext(), R.layout.adapter_test_option, null);
        return new OptionViewHolder(view, listener, options);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
        // title is shown as text and icon is applied as a drawable resource id.
        optionViewHolder.titleView.setText(options.get(position).title);
        optionViewHolder.iconView.setImageResource(options.get(position).icon);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * A static nested class, so the listener and options arrive through the constructor rather
     * than from the enclosing adapter.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public OptionViewHolder(View itemView, OptionClickListener listener, ArrayList<OptionItem> options) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_option);
            iconView = itemView.findViewById(R.id.mi_iv_option);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that come during a removal or a pending data change report NO_POSITION
                    // and are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The option is looked up at tap time, so it reflects the list's current
                    // contents at that position.
                    OptionItem option = options.get(getAdapterPosition());
                    // options are handled by the dashboard fragment
                    DashboardFragment fragment = (DashboardFragment) listener;
                    // ignore taps that come within a second of the previous one
                    if (SystemClock.elapsedRealtime() - fragment.lastTick >= 1000L) {
                        // lastTick is updated before the switch, so even a tap on an id with no
                        // case starts the one-second window. For example, with taps at 5000 ms and
                        // 5600 ms of elapsed time only the first runs (600 < 1000), while a tap at
                        // 6000 ms runs again (1000 >= 1000).
                        fragment.lastTick = SystemClock.elapsedRealtime();
                        // Only the cases that end with break assign this, and only they reach the
                        // startActivity call after the switch.
                        Intent intent;
                        switch (option.id) {
                            // Option 1 opens a direct transfer through the fragment, with null as
                            // its argument.
                            case 1:
                                fragment.openDirectTransfer(null);
                                return;
                            // Cases 2 and 14 start their activity here and return, skipping the
                            // shared startActivity call after the switch.
                            case 2:
                                fragment.startActivity(new Intent(fragment.getActivity(), CashWithdrawalActivity.class));
                                return;
                            // Options 3 and 5 both open the account list and differ in the integer
                            // sent under e7.k (10 here, 66 for option 5). Only option 3 also sends
                            // a title.
                            case 3:
                                intent = new Intent(fragment.getActivity(), AccountListActivity.class);
                                intent.putExtra("e7.k", 10);
                                intent.putExtra("title", fragment.getString(R.string.sale_txt));
                                break;
                            case 4:
                                intent = new Intent(fragment.getActivity(), AirTimeActivity.class);
                                break;
                            case 5:
                                intent = new Intent(fragment.getActivity(), AccountListActivity.class);
                                intent.putExtra("e7.k", 66);
                                break;
                            // Options 6, 7, 20 and 25 open the same sub-options screen with a
                            // plain-text option key and a localized title.
                            case 6:
                                intent = new Intent(fragment.getActivity(), SubOptionsActivity.class);
                                intent.putExtra("option", "my account");
                                intent.putExtra("title", fragment.getString(R.string.my_account_txt));
                                break;
                            case 7:
                                intent = new Intent(fragment.getActivity(), SubOptionsActivity.class);
                                intent.putExtra("option", "my maintenance");
                                intent.putExtra("title", fragment.getString(R.string.account_mainenance_txt));
                                break;
                            case 8:
                                intent = new Intent(fragment.getActivity(), ProfileManagementActivity.class);
                                break;
                            // An SMS cash model with alias type 1 and a fixed account alias goes
                            // into the application's shared model slot before the SmsCashActivity
                            // intent is built. That intent is launched after the switch with 12
                            // under e7.k.
                            case 11: {
                                TransactionBaseModel smsCash = new SMSCash();
                                smsCash.setAliasType(1);
                                smsCash.setAccountAlias("examplepay");
                                EotWalletApplication.setModelToTakeAction(smsCash);
                                intent = new Intent(fragment.getActivity(), SmsCashActivity.class);
                                intent.putExtra("e7.k", 12);
                                break;
                            }
                            case 12:
                            // These three ids share the coming-soon toast. Option 27 shows the
                            // same text but takes its context from fragment.appContext.
                            case 43:
                            case 44:
                                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                                return;
                            case 13:
                                intent = new Intent(fragment.getActivity(), LocateUsActivity.class);
                                break;
                            case 14:
                                fragment.startActivity(new Intent(fragment.getActivity(), NewBIllPaymentActivity.class));
                                return;
                            case 15:
                                intent = new Intent(fragment.getActivity(), CompleteKycActivity.class);
                                break;
                            // Options 16 and 18 show a single-button dialog whose title is a fixed
                            // string and whose listener receives the fragment. No activity is
                            // started from this handler.
                            case 16:
                                AlertHelper.showDialogPositive(fragment.getActivity(), "Withdraw Money",
                                        fragment.getString(R.string.withdraw_money_alert_mesg_txt),
                                        fragment.getString(R.string.ok_txt),
                                        new WithdrawMoneyAlertListener(fragment));
                                return;
                            case 17:
                                intent = new Intent(fragment.getActivity(), PayActivity.class);
                                break;
                            case 18:
                                AlertHelper.showDialogPositive(fragment.getActivity(), "Deposit Money",
                                        fragment.getString(R.string.deposite_money_alert_msg_txt),
                                        fragment.getString(R.string.ok_txt),
                                        new DepositMoneyAlertListener(fragment));
                                return;
                            case 19:
                                intent = new Intent(fragment.getActivity(), ReportsActivity.class);
                                break;
                            case 20:
                                intent = new Intent(fragment.getActivity(), SubOptionsActivity.class);
                                intent.putExtra("option", "transfer to bank");
                                intent.putExtra("title", fragment.getString(R.string.transfer_to_bank_txt));
                                break;
                            // Cases 21 to 24 only choose the activity class; the intent is
                            // launched after the switch without extras.
                            case 21:
                                intent = new Intent(fragment.getActivity(), InternationalRemittanceActivity.class);
                                break;
                            case 22:
                                intent = new Intent(fragment.getActivity(), NileBetActivity.class);
                                break;
                            case 23:
                                intent = new Intent(fragment.getActivity(), DSTVActivity.class);
                                break;
                            case 24:
                                intent = new Intent(fragment.getActivity(), ReferalActivty.class);
                                break;
                            case 25:
                                intent = new Intent(fragment.getActivity(), SubOptionsActivity.class);
                                intent.putExtra("option", "electricity payment");
                                intent.putExtra("title", fragment.getString(R.string.electricity_payment));
                                break;
                            // Option 26 shows progress and stores a partner model with partner
                            // type 12 in the shared slot. It then has balanceService load partners
                            // with the fragment as callback, while option 46 builds its partner
                            // request inline.
                            case 26: {
                                fragment.showProgress(fragment.getActivity(), fragment.getString(R.string.loading_data_txt));
                                BusinessPartnerModel partnerModel = new BusinessPartnerModel();
                                partnerModel.setPartnerType(12);
                                EotWalletApplication.setModelToTakeAction(partnerModel);
                                fragment.balanceService.loadBusinessPartners(fragment);
                                return;
                            }
                            case 27:
                                Toast.makeText(fragment.appContext, fragment.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                                return;
                            // Options 28 and 29 send a title and TransferActivity's TYPE_FROM or
                            // TYPE_TO under type. Option 28 opens TransferActivity; option 29
                            // opens the wallet-to-bank screen.
                            case 28: {
                                intent = new Intent(fragment.getActivity(), TransferActivity.class);
                                intent.putExtra("title", fragment.getString(R.string.bank_to_wallet_txt));
                                Integer type = TransferActivity.TYPE_FROM;
                                intent.putExtra("type", type);
                                break;
                            }
                            case 29: {
                                intent = new Intent(fragment.getActivity(), WalletToBankTransferActivity.class);
                                intent.putExtra("title", fragment.getString(R.string.wallet_to_bank_txt));
                                Integer type = TransferActivity.TYPE_TO;
                                intent.putExtra("type", type);
                                break;
                            }
                            // Options 30 to 33, 35 to 37 and 47 are handed to
                            // fragment.optionHandler. Ids 34 and 40 have no case and fall to
                            // default.
                            case 30:
                                fragment.optionHandler.openOption30();
                                return;
                            case 31:
                                fragment.optionHandler.openOption31();
                                return;
                            case 32:
                                fragment.optionHandler.openOption32();
                                return;
                            case 33:
                                fragment.optionHandler.openOption33();
                                return;
                            case 35:
                                fragment.optionHandler.openOption35();
                                return;
                            case 36:
                                fragment.optionHandler.openOption36();
                                return;
                            case 37:
                                fragment.optionHandler.openOption37();
                                return;
                            case 38:
                                fragment.showProgress(fragment.getActivity(), fragment.getString(R.string.fetching));
                                // Options 38 and 41 differ only in the code passed to
                                // requestRewardPointSummary.
                                fragment.offerService.requestRewardPointSummary(fragment, 719);
                                return;
                            // Option 39 gives the offer service the fragment as listener, then
                            // fills a fresh model with the session's application id and base
                            // fields. The model is stored in the shared slot before being posted
                            // to loyality/displayCashBackOffers, with the same application id as a
                            // parameter.
                            case 39: {
                                fragment.showProgress(fragment.getActivity(), fragment.getString(R.string.fetching));
                                RequestHandler handler = fragment.offerService;
                                handler.listener = fragment;
                                TransactionBaseModel model = new TransactionBaseModel();
                                model.setApplicationId(EotWalletApplication.session.getApplicationId());
                                // The transaction type is set after fillBaseFields, so the
                                // posted model carries this type.
                                handler.fillBaseFields(model);
                                model.setTransactionType(717);
                                EotWalletApplication.setModelToTakeAction(model);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("applicationId", EotWalletApplication.session.getApplicationId());
                                handler.sendRequest(model, "loyality/displayCashBackOffers", params, false);
                                return;
                            }
                            case 41:
                                fragment.showProgress(fragment.getActivity(), fragment.getString(R.string.fetching));
                                fragment.offerService.requestRewardPointSummary(fragment, 720);
                                return;
                            case 42:
                                intent = new Intent(fragment.getActivity(), CurrencyConversionActivity.class);
                                break;
                            // Option 45 reuses offers already held in fragment.rewardsData when
                            // there is at least one. A null model, a null offer list or an empty
                            // list instead requests offers with code 718.
                            case 45: {
                                RewardsModel rewards = fragment.rewardsData;
                                if (rewards != null && rewards.getOffers() != null && fragment.rewardsData.getOffers().size() > 0) {
                                    fragment.openOffers(fragment.rewardsData);
                                    return;
                                }
                                fragment.requestOffers(718);
                                return;
                            }
                            // Option 46 catches CodedException from filling and sending the
                            // request. It reports it to the handler's listener, just set to the
                            // fragment, as an EXCEPTION failure carrying the exception's message.
                            case 46: {
                                fragment.showProgress(fragment.getActivity(), fragment.getString(R.string.loading_data_txt));
                                BusinessPartnerModel partnerModel = new BusinessPartnerModel();
                                partnerModel.setPartnerType(12);
                                EotWalletApplication.setModelToTakeAction(partnerModel);
                                RequestHandler handler = fragment.balanceService;
                                try {
                                    handler.listener = fragment;
                                    // Reads back the partner model stored just above from the
                                    // shared slot, so the cast matches what was put there.
                                    BusinessPartnerModel currentModel = (BusinessPartnerModel) EotWalletApplication.getModelToTakeAction();
                                    handler.fillBaseFields(currentModel);
                                    currentModel.setTransactionType(173);
                                    currentModel.setRequestType(729);
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("applicationId", EotWalletApplication.session.getApplicationId());
                                    handler.sendRequest(currentModel, "rest/businessPartner/loadNraPartner", params, false);
                                } catch (CodedException exception) {
                                    handler.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, exception.getMessage());
                                }
                                return;
                            }
                            case 47:
                                fragment.optionHandler.openOption47();
                                return;
                            // Option 48 repeats option 39's steps but sets both transaction and
                            // request type to 731, after fillBaseFields, and posts to
                            // rest/service/fetchPendingTxnRequest.
                            case 48: {
                                fragment.showProgress(fragment.getActivity(), fragment.getString(R.string.fetching));
                                RequestHandler handler = fragment.offerService;
                                handler.listener = fragment;
                                TransactionBaseModel model = new TransactionBaseModel();
                                model.setApplicationId(EotWalletApplication.session.getApplicationId());
                                handler.fillBaseFields(model);
                                model.setTransactionType(731);
                                model.setRequestType(731);
                                EotWalletApplication.setModelToTakeAction(model);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("applicationId", EotWalletApplication.session.getApplicationId());
                                handler.sendRequest(model, "rest/service/fetchPendingTxnRequest", params, false);
                                return;
                            }
                            case 49:
                                intent = new Intent(fragment.getActivity(), GroupAccountPaymentActivity.class);
                                break;
                            // Ids with no case, such as 9, 10, 34 and 40, return without any
                            // action, although lastTick has already been updated.
                            default:
                                return;
                        }
                        // Reached only by cases ending in break, each of which assigns intent, so
                        // it is always set here.
                        fragment.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Declares no methods and serves only as the parameter type. The instance passed in must be a
     * DashboardFragment for the click handler's cast to succeed.
     */
    public interface OptionClickListener {
    }
}
