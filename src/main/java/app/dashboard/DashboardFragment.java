/*
 * Builds the wallet home screen: it inflates the layout, fills six grids of option tiles whose
 * contents depend on whether the session is a group account, and shows SSP, USD and gratis
 * balances that can be masked. fetchQuickBalance and requestOffers send requests through two
 * repositories with this fragment as listener. notifyResult then routes each reply by its
 * transaction type to the balance views, to the offer pager or to a new activity. A Timer posts
 * refreshTask to uiHandler every ten seconds to step the offer and campaign pagers, reading the
 * cached quickBalance and rewardsData. QR scan results arriving in onActivityResult open transfer,
 * payment, withdrawal or bill screens.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BusinessPartnerModel;
import com.allanor.customer.model.BusinessPartnerModelResponse;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.OfferModel;
import com.allanor.customer.model.QrModel;
import com.allanor.customer.model.QuickBalanceModel;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.model.TxnBaseWrapperModel;
import com.allanor.customer.ui.AuthorizeMerchantTransactionActivity;
import com.allanor.customer.ui.CashBackActivity;
import com.allanor.customer.ui.CashWithdrawalActivity;
import com.allanor.customer.ui.DirectFundTransferActivity;
import com.allanor.customer.ui.NRAPaymentActivity;
import com.allanor.customer.ui.NewBIllPaymentActivity;
import com.allanor.customer.ui.OfferActivity;
import com.allanor.customer.ui.PayActivity;
import com.allanor.customer.ui.RedeemActivity;
import com.allanor.customer.ui.RewardsActivity;
import com.allanor.customer.ui.SubOptionsActivity;
import com.allanor.customer.ui.util.ViewPagerIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.adapters.OfferPagerAdapter;
import app.adapters.StringPagerAdapter;
import app.adapters.TestOptionAdapter;
import app.delivery.ArrayUtils;
import app.error.CodedException;
import json.JsonParser;
import app.listeners.ActivityRequestCodes;
import app.listeners2.ActivityResultHandler;
import app.listeners2.ClickHandler;
import app.listeners2.DashboardOptionHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.masterdata.WalletRepository;
import options.OptionItem;
import app.ui.ImageUtils;
import util.DateUtils;
import storage.ApiResult;
import storage.MainCallback;

/**
 * Acts as listener for tile clicks, repository results, view clicks, bottom navigation and both
 * ViewPagers; the page callbacks and transformPage are empty, so registering this with the pagers
 * adds no behaviour of its own.
 */
public class DashboardFragment extends BaseDialogFragment implements TestOptionAdapter.OptionClickListener, ResultListener, View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
    public static final int DEFAULT_STATE = 0;

    public ImageView amountVisibleButton;
    public ConstraintLayout gratisLayout;
    public TextView sspCurrencyView;
    public TextView sspAmountView;
    public TextView sspDecimalView;
    public TextView usdCurrencyView;
    public TextView usdAmountView;
    public TextView usdDecimalView;
    public View accountDivider;
    public TextView gratisSspCurrencyView;
    public TextView gratisSspAmountView;
    public TextView gratisSspDecimalView;
    public TextView gratisUsdCurrencyView;
    public TextView gratisUsdAmountView;
    public TextView gratisUsdDecimalView;
    public TextView lastUpdateView;
    public TextView balanceLabelView;
    public TextView customerNameView;
    public long lastTick = 0L;
    /**
     * Created in onViewCreated and cancelled in onDestroyView; its task only posts to uiHandler,
     * because views must be changed on the thread that owns them.
     */
    private Timer rotationTimer;
    /** Opens the dashboard tiles 30 to 33, 35 to 37 and 47 (TestOptionAdapter). */
    public DashboardOptionHandler optionHandler = new DashboardOptionHandler(this);

    public ImageView reloadButton;

    public ContentLoadingProgressBar progressBar;
    public CardView paymentCard, rewardsCard;

    public WalletRepository balanceService;
    public TransactionRepository offerService;

    // Interface For event
    public MainCallback mainCallback;

    public CircleImageView profilePicView;

    public RecyclerView paymentList, accountList, supportList, rewardsList, cashCardList, transferList;

    /**
     * Last balance reply, kept so the visibility toggle can redraw amounts and refreshTask can
     * count campaign pages; null until the first reply.
     */
    public QuickBalanceModel quickBalance;
    public RelativeLayout offersContainer, campaignContainer;

    public ViewPager offersPager, campaignPager;
    public ViewPagerIndicator offersIndicator, campaignIndicator;


    /**
     * Starts true, so the KYC tile is offered until a balance reply with a KYC status says
     * otherwise.
     */
    public boolean kycEnabled = true;
    public Context appContext;

    /**
     * Last rewards reply of type 727 or 718; refreshTask uses its offer count to wrap the offer
     * pager.
     */
    public RewardsModel rewardsData;


    /**
     * Handed to the offer repository in onCreate and observed there, so whatever that repository
     * posts reaches an ActivityResultHandler built with code 10.
     */
    public androidx.lifecycle.MutableLiveData<ApiResult> quickBalanceLiveData = new androidx.lifecycle.MutableLiveData<>();
    /**
     * False by default, so amounts are masked until the user taps the eye icon.
     */
    public boolean balanceVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dash_board, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cashCardList = (RecyclerView) view.findViewById(R.id.rv_cash_card);
        transferList = (RecyclerView) view.findViewById(R.id.rv_transfer);
        paymentList = (RecyclerView) view.findViewById(R.id.rv_payment);
        profilePicView = (CircleImageView) view.findViewById(R.id.profile_pic);
        accountList = (RecyclerView) view.findViewById(R.id.rv_account);
        rewardsList = (RecyclerView) view.findViewById(R.id.rv_rewards);
        supportList = (RecyclerView) view.findViewById(R.id.rv_support);
        TextView amountDecimalView = (TextView) view.findViewById(R.id.tv_amount_decimal);
        lastUpdateView = (TextView) view.findViewById(R.id.tv_last_update);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progress_bar);
        customerNameView = (TextView) view.findViewById(R.id.customer_name);
        reloadButton = (ImageView) view.findViewById(R.id.iv_reload);
        sspCurrencyView = (TextView) view.findViewById(R.id.float_ssp_currency);
        sspAmountView = (TextView) view.findViewById(R.id.float_ssp_amount);
        sspDecimalView = (TextView) view.findViewById(R.id.float_ssp_decimal);
        balanceLabelView = (TextView) view.findViewById(R.id.balanceLabelTv);
        balanceLabelView.setPaintFlags(balanceLabelView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        amountVisibleButton = (ImageView) view.findViewById(R.id.amountVisibleIv);
        offersPager = (ViewPager) view.findViewById(R.id.view_pager);
        offersContainer = (RelativeLayout) view.findViewById(R.id.viewPagerContainer);
        offersIndicator = (ViewPagerIndicator) view.findViewById(R.id.vp_indicator);
        campaignPager = (ViewPager) view.findViewById(R.id.campaign_view_pager);
        campaignContainer = (RelativeLayout) view.findViewById(R.id.campaignViewPagerContainer);
        campaignIndicator = (ViewPagerIndicator) view.findViewById(R.id.campaign_vp_indicator);
        rewardsCard = (CardView) view.findViewById(R.id.rewards_view);
        paymentCard = (CardView) view.findViewById(R.id.payment_card_view);

        // Toggles between masked and visible balances
        amountVisibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning visibility off only masks the views, while quickBalance keeps the
                // figures that the other branch redraws. If no reply has arrived yet, the amount
                // views keep whatever they already show.
                if (balanceVisible) {
                    balanceVisible = false;
                    balanceLabelView.setText(R.string.show_balance);
                    amountVisibleButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_baseline_visibility_off_24));
                    clearBalances();
                } else {
                    balanceVisible = true;
                    balanceLabelView.setText(R.string.hide_balance);
                    amountVisibleButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_baseline_visibility_24));
                    if (quickBalance != null) {
                        showQuickBalance(quickBalance);
                    }
                }
            }
        });
        ((FloatingActionButton) view.findViewById(R.id.fab)).setOnClickListener(new OfferClickListener(this, 0));
        usdCurrencyView = (TextView) view.findViewById(R.id.float_usd_currency);
        usdAmountView = (TextView) view.findViewById(R.id.float_usd_amount);
        usdDecimalView = (TextView) view.findViewById(R.id.float_usd_decimal);
        gratisLayout = (ConstraintLayout) view.findViewById(R.id.gratis_layout);
        accountDivider = view.findViewById(R.id.account_divider);
        LinearLayout gratisSspLayout = (LinearLayout) view.findViewById(R.id.gratis_ssp_layout);
        gratisSspCurrencyView = (TextView) view.findViewById(R.id.gratis_ssp_currency);
        gratisSspAmountView = (TextView) view.findViewById(R.id.gratis_ssp_amount);
        gratisSspDecimalView = (TextView) view.findViewById(R.id.gratis_ssp_decimal);
        LinearLayout gratisUsdLayout = (LinearLayout) view.findViewById(R.id.gratis_usd_layout);
        gratisUsdCurrencyView = (TextView) view.findViewById(R.id.gratis_usd_currency);
        gratisUsdAmountView = (TextView) view.findViewById(R.id.gratis_usd_amount);
        gratisUsdDecimalView = (TextView) view.findViewById(R.id.gratis_usd_decimal);

        Application instance = Application.getInstance();
        // The session display name is used only for a logged-in group account that has one; every
        // other case falls back to the customer name held by Application.
        if (EotWalletApplication.session.isLoggedIn() && EotWalletApplication.session.isGroupAccount()
                && EotWalletApplication.session.getDisplayName() != null) {
            customerNameView.setText(EotWalletApplication.session.getDisplayName());
        } else {
            customerNameView.setText(instance.getCustomerName());
        }
        ((BottomNavigationView) view.findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(this);
        progressBar.getIndeterminateDrawable().setColorFilter(16777215, PorterDuff.Mode.SRC_ATOP);

        // Group accounts get no layout manager, and below no adapter, for the payment and rewards
        // grids, because both cards are hidden at the end of this method.
        if (!EotWalletApplication.session.isGroupAccount()) {
            paymentList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        transferList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        cashCardList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        accountList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (!EotWalletApplication.session.isGroupAccount()) {
            rewardsList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        supportList.setLayoutManager(new GridLayoutManager(getContext(), 3));

        reloadButton.setOnClickListener(this);
        lastUpdateView.setOnClickListener(this);
        // The stored profile picture is decoded only when present, otherwise the view keeps its
        // layout image; a tap goes through ClickHandler with code 5.
        if (EotWalletApplication.session.getProfilePicture() != null) {
            profilePicView.setImageBitmap(ImageUtils.decodeBitmap(EotWalletApplication.session.getProfilePicture()));
        }
        profilePicView.setOnClickListener(new ClickHandler(this, 5));

        // The third OptionItem argument is the numeric id reported back on a tile click; tiles
        // appear in the order added, three per row.
        ArrayList<OptionItem> cashItems = new ArrayList<>();
        cashItems.add(new OptionItem(getString(R.string.cash_withdrawal_txt), R.drawable.ic_cash, 2));
        if (!EotWalletApplication.session.isGroupAccount()) {
            cashItems.add(new OptionItem(getString(R.string.atm_withdraw), R.drawable.ic_cash, 27));
        }
        cashCardList.setAdapter(new TestOptionAdapter(cashItems, this));

        // For a non-group account this yields six tiles (send, gift, bank, international, group
        // payment, conversion); a group account sees only send money and group payment.
        ArrayList<OptionItem> transferItems = new ArrayList<>();
        transferItems.add(new OptionItem(getString(R.string.send_money_txt), R.drawable.ic_send_money, 1));
        if (!EotWalletApplication.session.isGroupAccount()) {
            transferItems.add(new OptionItem(getString(R.string.gift_emoney), R.drawable.ic_international_remittance, 11));
            transferItems.add(new OptionItem(getString(R.string.transfer_to_bank_txt), R.drawable.ic_bank, 20));
        }
        if (!EotWalletApplication.session.isGroupAccount()) {
            transferItems.add(new OptionItem(getString(R.string.international_remittance), R.drawable.ic_international_remittance, 21));
        }
        transferItems.add(new OptionItem(getString(R.string.group_account_payment), R.drawable.ic_bill_pay, 49));
        if (!EotWalletApplication.session.isGroupAccount()) {
            transferItems.add(new OptionItem(getString(R.string.currency_conversion), R.drawable.ic_international_remittance, 42));
        }
        transferList.setAdapter(new TestOptionAdapter(transferItems, this));

        // The payment grid is built only for non-group accounts and holds seven tiles.
        if (!EotWalletApplication.session.isGroupAccount()) {
            ArrayList<OptionItem> paymentItems = new ArrayList<>();
            paymentItems.add(new OptionItem(getString(R.string.pay_txt), R.drawable.ic_allanor_pay, 17));
            paymentItems.add(new OptionItem(getString(R.string.top_up_txt), R.drawable.ic_airtime, 4));
            paymentItems.add(new OptionItem(getString(R.string.electricity_payment), R.drawable.ic_electricity, 25));
            paymentItems.add(new OptionItem(getString(R.string.goverment_payment), R.drawable.ic_government, 26));
            paymentItems.add(new OptionItem(getString(R.string.nra_payment), R.drawable.ic_government, 46));
            paymentItems.add(new OptionItem(getString(R.string.bill_payment_txt), R.drawable.ic_bill_pay, 14));
            paymentItems.add(new OptionItem(getString(R.string.authorize_transaction), R.drawable.ic_bill_pay, 48));
            paymentList.setAdapter(new TestOptionAdapter(paymentItems, this));
        }

        // The account grid is the same for both account types.
        ArrayList<OptionItem> accountItems = new ArrayList<>();
        accountItems.add(new OptionItem(getString(R.string.mini_statement_txt), R.drawable.ic_mini_stmt, 33));
        accountItems.add(new OptionItem(getString(R.string.change_login_pin_txt), R.drawable.ic_change_login_pin, 32));
        accountItems.add(new OptionItem(getString(R.string.change_transaction_pin_txt), R.drawable.ic_change_transaction, 31));
        accountItems.add(new OptionItem(getString(R.string.balance_enquiry_txt), R.drawable.ic_balance, 30));
        accountItems.add(new OptionItem(getString(R.string.reports_txt), R.drawable.ic_bill_pay, 19));
        accountItems.add(new OptionItem(getString(R.string.change_group_account_type), R.drawable.ic_change_language, 47));
        accountList.setAdapter(new TestOptionAdapter(accountItems, this));

        // Rewards tiles are likewise built only for non-group accounts.
        if (!EotWalletApplication.session.isGroupAccount()) {
            ArrayList<OptionItem> rewardItems = new ArrayList<>();
            rewardItems.add(new OptionItem(getString(R.string.rewards), R.drawable.ic_locate, 38));
            rewardItems.add(new OptionItem(getString(R.string.offers), R.drawable.ic_percentage, 45));
            rewardItems.add(new OptionItem(getString(R.string.referral), R.drawable.ic_cash, 43));
            rewardsList.setAdapter(new TestOptionAdapter(rewardItems, this));
        }

        // Built while kycEnabled is still true, so a non-group account sees the KYC tile until
        // showQuickBalance rebuilds the list.
        supportList.setAdapter(new TestOptionAdapter(buildMenuItems(), this));

        if (EotWalletApplication.session.isGroupAccount()) {
            rewardsCard.setVisibility(View.GONE);
            paymentCard.setVisibility(View.GONE);
        }

        // Rotates the offer and campaign pagers every 10 seconds while the dashboard is active
        rotationTimer = new Timer();
        // The initial delay equals the period, so nothing rotates right after the view appears;
        // the visibility check reads mainCallback on the timer thread, and the pager work itself
        // is posted to uiHandler.
        rotationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mainCallback.isDashboardVisible()) {
                    Log.d("zzz", "Timer triggered");
                    uiHandler.post(refreshTask);
                }
            }
        }, 10000L, 10000L);
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement MainCallback, or this cast throws ClassCastException;
        // the timer task and profile navigation both call through mainCallback.
        super.onAttach(context);
        this.appContext = context;
        mainCallback = (MainCallback) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // appContext is set in onAttach, which runs before onCreate, so it can be used here.
        super.onCreate(savedInstanceState);
        appContext.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        balanceService = new WalletRepository();
        // Both repositories must exist before fetchQuickBalance or requestOffers run, since those
        // set listeners on them.
        offerService = new TransactionRepository(quickBalanceLiveData);
        // With the fragment as lifecycle owner, LiveData delivers values only while it is at least
        // started and removes the observer when it is destroyed.
        quickBalanceLiveData.observe(this, new ActivityResultHandler(this, 10));
    }

    @Override
    public void onResume() {
        super.onResume();
        // setSspApp(true) runs on every resume, whether or not a fetch follows.
        EotWalletApplication.session.setSspApp(true);
        // A fetch happens on resume only while balanceRefreshNeeded is set; with the flag cleared,
        // the figures from the last reply stay on screen.
        if (EotWalletApplication.balanceRefreshNeeded) {
            fetchQuickBalance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer before removing callbacks keeps it from posting a new refreshTask
        // after the queue is cleared; without both, the task could touch views that no longer
        // exist.
        rotationTimer.cancel();
        uiHandler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops balance and offer results from reaching this fragment; fetchQuickBalance and
        // requestOffers set the listeners again before each request.
        balanceService.listener = null;
        offerService.listener = null;
    }

    @Override
    public void notifyResult(ResultStatus status, Object data) {
        // Every reply first closes the progress dialog and hides the inline bar, whichever request
        // it answers.
        dismissProgress();
        TransactionBaseModel baseModel = (TransactionBaseModel) data;
        progressBar.setVisibility(View.GONE);


        // Replies are routed by transaction type: 141 is a balance, 173 a partner list, 716, 717,
        // 718 and 727 rewards data, and 731 a TxnBaseWrapperModel; any other type only clears the
        // progress indicators.
        if (baseModel.getTransactionType() == 141) {

            showQuickBalance((QuickBalanceModel) data);

        } else if (baseModel.getTransactionType() == 173) {

            BusinessPartnerModelResponse response = (BusinessPartnerModelResponse) data;

            // Request type 729 opens the NRA screen with only the first partner of the list; any
            // other request type passes the whole response to SubOptionsActivity as an agency
            // list. An empty or null result shows a toast instead.
            if (baseModel.getRequestType() == 729) {

                if (response != null && response.getResults() != null && response.getResults().size() > 0) {
                    Intent nraIntent = new Intent(getActivity(), NRAPaymentActivity.class);
                    BusinessPartnerModel partnerModel = response.getResults().get(0);
                    nraIntent.putExtra("BUSINESS_RESPONSE", partnerModel);
                    nraIntent.putExtra("title", partnerModel.getName());
                    startActivity(nraIntent);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_nra_available), Toast.LENGTH_SHORT).show();
                }
            } else {

                if (response != null && response.getResults() != null && response.getResults().size() > 0) {
                    Intent agencyIntent = new Intent(getActivity(), SubOptionsActivity.class);
                    agencyIntent.putExtra("option", "agencies");
                    agencyIntent.putExtra("AGENCIES_RESPONSE", response);
                    agencyIntent.putExtra("title", getString(R.string.goverment_payment));
                    startActivity(agencyIntent);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_tax_provider_available), Toast.LENGTH_SHORT).show();
                }
            }

        } else if (baseModel.getTransactionType() == 716) {
            RewardsModel model = (RewardsModel) data;
            try {
                Intent rewardsIntent;
                // Request type 719 goes to RewardsActivity and every other 716 reply to
                // RedeemActivity; both get the model as JSON under extra_json, and a serialisation
                // failure is only printed.
                if (model.getRequestType() == 719) {
                    rewardsIntent = new Intent(getActivity(), RewardsActivity.class);
                    rewardsIntent.putExtra("extra_json", JsonParser.toJson(model));

                } else {
                    rewardsIntent = new Intent(getActivity(), RedeemActivity.class);
                    rewardsIntent.putExtra("extra_json", JsonParser.toJson(model));
                }


                startActivity(rewardsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseModel.getTransactionType() == 717) {
            // 717 replies always go to CashBackActivity, with no split on request type.
            RewardsModel rewardsModel = (RewardsModel) data;
            try {
                Intent cashBack = new Intent(getActivity(), CashBackActivity.class);
                cashBack.putExtra("extra_json", JsonParser.toJson(rewardsModel));
                startActivity(cashBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseModel.getTransactionType() == 727) {
            // Stored so refreshTask can step through the offers; the pager is filled only when at
            // least one offer exists, otherwise the container keeps its layout visibility.
            rewardsData = (RewardsModel) data;
            List<OfferModel> offers = rewardsData.getOffers();
            if (offers != null && offers.size() > 0) {
                offersContainer.setVisibility(View.VISIBLE);

                OfferPagerAdapter offerPagerAdapter = new OfferPagerAdapter(getChildFragmentManager(), offers,
                        new OfferClickListener(this, 1));
                offersPager.setAdapter(offerPagerAdapter);
                offersPager.addOnPageChangeListener(this);
                // The indicator follows the pager and reports page changes back to this fragment.
                offersIndicator.setupWithViewPager(offersPager);
                offersIndicator.pageChangeListener = this;

                offersPager.setPageTransformer(false, this);

            }

        } else if (baseModel.getTransactionType() == 718) {
            // Replaces rewardsData as well, then opens the offer list screen.
            rewardsData = (RewardsModel) data;
            openOffers(rewardsData);
        } else if (baseModel.getTransactionType() == 731) {
            // The whole wrapper goes as JSON to AuthorizeMerchantTransactionActivity; on failure
            // the trace is printed and nothing opens.
            TxnBaseWrapperModel wrapperModel = (TxnBaseWrapperModel) data;
            try {
                Intent authorizeIntent = new Intent(getActivity(), AuthorizeMerchantTransactionActivity.class);
                authorizeIntent.putExtra("extra_json", JsonParser.toJson(wrapperModel));
                startActivity(authorizeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialises the rewards model to JSON for OfferActivity; if serialisation throws, the stack
     * trace is printed and no screen opens.
     */
    public final void openOffers(RewardsModel rewardsData) {
        try {
            Intent offerIntent = new Intent(getActivity(), OfferActivity.class);
            offerIntent.putExtra("extra_json", JsonParser.toJson(rewardsData));
            startActivity(offerIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void notifyFailure(ResultStatus resultStatus, String s) {
        // The view updates are posted to the activity's UI thread because FailedStatusRunnable
        // changes views.
        getActivity().runOnUiThread(new FailedStatusRunnable(this, resultStatus, s));

    }

    @Override
    public void notifyException(ResultStatus resultStatus, Exception e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                // Run directly rather than posted, since this code already runs on the UI thread;
                // the retry state it shows applies only to a FAILED status.
                new FailedStatusRunnable(DashboardFragment.this, resultStatus, e.getMessage()).run();
            }
        });
    }

    @Override
    public void notifyUpdate(String title, String detail) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Unlike the failure paths, this leaves the inline progress bar and reload button
                // as they are.
                DashboardFragment.this.showRetryDialog(title, detail);


            }
        });
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only the profile item acts; returning false tells BottomNavigationView not to show the
        // tapped item as selected.
        int itemId = item.getItemId();
        if (itemId == R.id.navigation_profile) {
            mainCallback.openProfile();
        }
        return false;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment; the timer task uses it to reach the views.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Each index is the next page to show and survives new responses. It resets once it
     * reaches or passes the list size.
     */
    public int offerIndex = 0, campaignIndex = 0;
    // Advances both pagers by one page, wrapping back to the first page
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            // Each pager is skipped while its source list is null.
            if (rewardsData != null && rewardsData.getOffers() != null) {
                if (offerIndex >= rewardsData.getOffers().size()) {
                    offerIndex = 0;

                }
                Log.d("zzz", "Update triggered " + offerIndex);

                offersPager.setCurrentItem(offerIndex++, true);
            }
            // When a reply carried a null campaign list, this pager is not rotated, even though
            // showQuickBalance gave it a default label page.
            if (quickBalance != null && quickBalance.getCampaignMessage() != null) {
                if (campaignIndex >= quickBalance.getCampaignMessage().size()) {
                    campaignIndex = 0;

                }
                Log.d("zzz", "Update triggered " + campaignIndex);

                campaignPager.setCurrentItem(campaignIndex++, true);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int value) {

    }

    @Override
    public void onPageSelected(int value) {

    }


    public final void fetchQuickBalance() {
        // Marks globally that a balance was requested, then shows the loading bar, empties the
        // timestamp and hides reload until a reply or failure restores them.
        EotWalletApplication.quickBalanceRequested = true;
        progressBar.setVisibility(View.VISIBLE);
        lastUpdateView.setText("");
        reloadButton.setVisibility(View.GONE);
        // Set on every request because onDestroy clears it.
        balanceService.listener = this;
        BaseModel quickBalanceModel = new QuickBalanceModel();
        quickBalanceModel.setTransactionType(141);
        HashMap<String, String> header = new HashMap<>();
        header.put("applicationId", EotWalletApplication.session.getApplicationId());
        // The model goes through the application's shared action slot and is read back for
        // sending, so that slot holds this balance request afterwards.
        EotWalletApplication.setModelToTakeAction(quickBalanceModel);

        try {
            QuickBalanceModel model = (QuickBalanceModel) EotWalletApplication.getModelToTakeAction();
            // If sendRequest throws CodedException, it is only printed, and the loading state set
            // above stays on screen.
            balanceService.sendRequest(model, "rest/txn/quickBalance", header, false);
        } catch (CodedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The timestamp text doubles as a retry link: after a FAILED status it shows the retry
        // string, and tapping it or the reload icon refetches.
        if (id == R.id.iv_reload || id == R.id.tv_last_update) {

            fetchQuickBalance();
            lastUpdateView.getText().equals("Retry");
        }

    }


    /**
     * Masks all four amounts with placeholder text; the figures remain in quickBalance and in the
     * EotWalletApplication balance fields.
     */
    public final void clearBalances() {
        sspDecimalView.setText("xx");
        usdDecimalView.setText("xx");
        gratisSspDecimalView.setText("xx");
        gratisUsdDecimalView.setText("xx");

        sspAmountView.setText("XXXX");
        usdAmountView.setText("XXXX");
        gratisUsdAmountView.setText("XXXX");
        gratisSspAmountView.setText("XXXX");


    }

    public final void showQuickBalance(QuickBalanceModel body) {
        // Cached before drawing so the visibility toggle and refreshTask work from the latest
        // reply.
        quickBalance = body;

        // Shown again because fetchQuickBalance hid it for the duration of the request.
        reloadButton.setVisibility(View.VISIBLE);

        // Clearing this stops onResume from refetching until something sets it again.
        EotWalletApplication.balanceRefreshNeeded = false;

        // Each currency is drawn and copied to the global field only when present; a null balance
        // leaves the previous figure in both places.
        if (body.getSspBalance() != null) {
            setBalanceText(getString(R.string.ssp), sspCurrencyView, body.getSspBalance(), sspAmountView, sspDecimalView);
            EotWalletApplication.sspBalance = body.getSspBalance();
        }

        if (body.getUsdBalance() != null) {
            setBalanceText(getString(R.string.usd), usdCurrencyView, body.getUsdBalance(), usdAmountView, usdDecimalView);
            EotWalletApplication.usdBalance = body.getUsdBalance();
        }

        // Gratis views are made visible only when the reply's flag is set; a reply without it
        // leaves their visibility unchanged.
        EotWalletApplication.gratisAvailable = body.isGratisAvailable();

        if (EotWalletApplication.gratisAvailable) {
            gratisLayout.setVisibility(View.VISIBLE);
            accountDivider.setVisibility(View.VISIBLE);

            if (body.getSspGratis() != null) {
                setBalanceText(getString(R.string.ssp), gratisSspCurrencyView, body.getSspGratis(), gratisSspAmountView, gratisSspDecimalView);
            }

            if (body.getUsdGratis() != null) {
                setBalanceText(getString(R.string.usd), gratisUsdCurrencyView, body.getUsdGratis(), gratisUsdAmountView, gratisUsdDecimalView);
            }


        }

        // Values are written first and then masked, so turning visibility on can redraw them from
        // quickBalance without a new request.
        if (!balanceVisible) {
            clearBalances();
        }

        // Status 0 or 11 enables the KYC tile, any other non-null status removes it, and null
        // keeps the current setting. The support grid is rebuilt either way, because
        // buildMenuItems reads kycEnabled.
        if (body.getKycStatus() != null) {

            if (body.getKycStatus() == 0 || body.getKycStatus() == 11) {
                kycEnabled = true;
                supportList.setAdapter(new TestOptionAdapter(buildMenuItems(), this));

            } else {
                kycEnabled = false;
                supportList.setAdapter(new TestOptionAdapter(buildMenuItems(), this));
            }

        }

        Date date = new Date(System.currentTimeMillis());
        // The time shown is the device time when the reply was handled.
        String formatedDate = DateUtils.formatDate(date, "dd-MM-yyyy HH:mm a");
        lastUpdateView.setText(formatedDate);

        // When the reply has no messages, a single page with the notification label is shown
        // instead, so the campaign pager never receives an empty list from here.
        List<String> campaignMessages = body.getCampaignMessage() == null || body.getCampaignMessage().size() == 0 ? new ArrayList<>() : body.getCampaignMessage();
        if (body.getCampaignMessage() == null || body.getCampaignMessage().size() == 0) {
            campaignMessages.add(getString(R.string.notification_label));
        }

        showCampaignMessages(campaignMessages);



    }

    /**
     * Splits the balance at its first dot: the whole part is parsed and grouped, and the fraction
     * is kept as text. For "12345.5" the views read "12,345" and ".5"; for "1000" they read
     * "1,000" and ".00". An empty or null balance leaves both views as they were, but the currency
     * code is still set.
     */
    public final void setBalanceText(String currencyCode, TextView currencyView, String balance, TextView integerView, TextView decimalView) {



        if (!TextUtils.isEmpty(balance)) {

            String decimalValue = ".00";

            if (balance.contains(".")) {
                String[] parts = balance.split("\\.");
                double amount = Double.parseDouble(parts[0]);
                DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
                integerView.setText(decimalFormat.format(amount));

                decimalValue = "." + parts[1];

            } else {
                double amount = Double.parseDouble(balance);
                DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
                integerView.setText(decimalFormat.format(amount));

            }

            decimalView.setText(decimalValue);

        }

        currencyView.setText(currencyCode);
    }


    //Populating menu items
    public final ArrayList<OptionItem> buildMenuItems() {
        // Non-group accounts get locate agent, language, help desk and, while kycEnabled, complete
        // KYC; group accounts get only language and help desk.
        ArrayList<OptionItem> elements = new ArrayList<>();

        if (!EotWalletApplication.session.isGroupAccount()) {
            //locate agent
            elements.add(new OptionItem(getString(R.string.locate_agent), R.drawable.ic_help_desk, 35));
        }

        //Switch language
        elements.add(new OptionItem(getString(R.string.change_langauge_txt), R.drawable.ic_change_language, 36));

        //help desk
        elements.add(new OptionItem(getString(R.string.help_desk), R.drawable.ic_help, 37));


        //Complete KYC
        if (kycEnabled && !EotWalletApplication.session.isGroupAccount()) {
            elements.add(new OptionItem(getString(R.string.complete_kyc_txt), R.drawable.ic_contact, 15));
        }


        return elements;
    }


    public final void requestOffers(int type) {

        // Only type 718 blocks the screen with a progress dialog; other types load without one,
        // and notifyResult dismisses it when the reply arrives.
        if (type == 718) showProgress(getActivity(), getString(R.string.fetching));

        offerService.listener = this;
        TransactionBaseModel quickBalanceModel = new TransactionBaseModel();
        quickBalanceModel.setApplicationId(EotWalletApplication.session.getApplicationId());
        offerService.fillTransactionFields(quickBalanceModel);
        // The type is set after fillTransactionFields, so the passed value is the one sent.
        quickBalanceModel.setTransactionType(type);
        EotWalletApplication.setModelToTakeAction(quickBalanceModel);

        HashMap<String, String> header = new HashMap<>();
        header.put("applicationId", EotWalletApplication.session.getApplicationId());


        offerService.sendRequest(quickBalanceModel, "loyality/displayOffers", header, false);

    }

    public void showCampaignMessages(List<String> baseModels) {
        // Each non-empty call installs a new adapter on the campaign pager; an empty or null list
        // changes nothing.
        if (baseModels != null && baseModels.size() > 0) {
            campaignContainer.setVisibility(View.VISIBLE);

            // The pages are this fragment's children, so a recreated dashboard puts them back in its pager.
            StringPagerAdapter offerPagerAdapter = new StringPagerAdapter(getChildFragmentManager(), baseModels, NoOpClickListener.INSTANCE);
            campaignPager.setAdapter(offerPagerAdapter);
            campaignPager.addOnPageChangeListener(this);
            campaignIndicator.setupWithViewPager(campaignPager);
            campaignIndicator.pageChangeListener = this;
            campaignPager.setPageTransformer(false, this);

        }

    }


    @Override
    public void transformPage(@NonNull View page, float position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results with request code 101 are handled; the scan is parsed into a
        // QrModel and routed by its type string, and any other type, or a null model or type, does
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            QrModel qrModel = ArrayUtils.parseScannedQr(data);

            if (qrModel != null && qrModel.getType() != null) {
                switch (qrModel.getType()) {
                    case "0":
                        openDirectTransfer(qrModel.getMobile());

                        break;
                    case "2":
                        // Unlike the other JSON launches here, a serialisation failure is rethrown
                        // as RuntimeException instead of printed.
                        try {
                            Intent payIntent = new Intent(getActivity(), PayActivity.class);
                            payIntent.putExtra("extra_json", JsonParser.toJson(qrModel));
                            startActivity(payIntent);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        break;

                    case "1":
                        // For types 1 and 9 the QR code value is passed on as the mobile_number
                        // extra, which is left out when null.
                        String code = qrModel.getCode();
                        Intent withdrawal = new Intent(getActivity(), CashWithdrawalActivity.class);
                        if (code != null) {
                            withdrawal.putExtra("mobile_number", code);
                        }
                        startActivity(withdrawal);


                        break;
                    case "9":
                        String mobileNumber = qrModel.getCode();
                        Intent billIntent = new Intent(getActivity(), NewBIllPaymentActivity.class);
                        if (mobileNumber != null) {
                            billIntent.putExtra("mobile_number", mobileNumber);
                        }
                        startActivity(billIntent);

                }
            }
        }
    }


    public final void openDirectTransfer(String qrCode) {
        // Puts a FundTransfer with alias type 1 into the shared action slot before
        // DirectFundTransferActivity starts.
        TransactionBaseModel baseModel = new FundTransfer();
        baseModel.setAliasType(1);
        baseModel.setAccountAlias("examplepay");
        EotWalletApplication.setModelToTakeAction(baseModel);

        Intent intent = new Intent(getActivity(), DirectFundTransferActivity.class);
        if (qrCode != null) {
            intent.putExtra("mobile_number", qrCode);
        }
        int defaultCode = ActivityRequestCodes.defaultCode;
        intent.putExtra("e7.k", 6);
        startActivity(intent);

    }

}
