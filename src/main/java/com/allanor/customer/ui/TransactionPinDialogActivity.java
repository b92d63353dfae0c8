/*
 * Shows a confirmation screen for one wallet transaction, takes a PIN or a one-time code from an
 * on-screen keypad, then submits the transaction and shows either a receipt or an error. The
 * integer extra "key" picks the case. populateDetails renders that case's label/value rows.
 * submitTransaction encrypts the full entry into the model and sends it through one of two
 * repositories. The model being acted on lives in EotWalletApplication, and this screen both reads
 * and replaces it, so the order of setModelToTakeAction and getModelToTakeAction calls matters.
 * Replies come back through the LiveData observer that both repositories share, or through the
 * ResultCallback methods, and notifyResult turns a success into a receipt, a retry prompt or a
 * re-render of the rows.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.masterdata.MasterDataDao;
import com.chaos.view.PinView;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.AirTimeModel;
import com.allanor.customer.model.ApproveTransactionModel;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPaymentModel;
import com.allanor.customer.model.CurrencyConversionModel;
import com.allanor.customer.model.DsTvModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.InternationalRemittanceModel;
import com.allanor.customer.model.MapModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.NileBetModel;
import com.allanor.customer.model.RedeemModel;
import com.allanor.customer.model.ServiceChargeCalculatorModel;
import com.allanor.customer.model.TaxPaymentModel;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.model.ValidatePayModel;
import com.allanor.customer.model.WalletBankTransafer;
import com.allanor.customer.ui.views.KeyboardView;
import com.allanor.customer.ui.views.PinCodeRoundView;

import app.adapters.TransactionDetailsAdapter;
import app.model.BaseModel2;
import app.dashboard.ReceiptFragment;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.listeners.ResultCallback;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.masterdata.TransactionRepository2;
import util.StringResources;
import storage.ApiResult;
import androidx.appcompat.app.ActionBar;
import app.listeners2.PinShakeThread;
import app.ui.AlertHelper;
import app.ui2.WalletUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as keypad listener (key presses reach onResult), repository callback and receipt button
 * listener at once, so all three flows report into this single instance and share its fields.
 */
public class TransactionPinDialogActivity extends BaseSessionActivity implements ResultCallback, ReceiptFragment.ReceiptButtonListener {
	/**
	 * Taken from the toolbar in onCreate. Every case of populateDetails sets its title through it,
	 * so it must be assigned before that method first runs.
	 */
	public ActionBar supportActionBar = null;
	public KeyboardView keyboard;
	public PinCodeRoundView pinRoundView;
	public FrameLayout resultContainer;
	public RecyclerView contentList;
	public PinView otpView;
	public TextView pinLabel;
	public TextView confirmDetailsView;
	/**
	 * Digits entered so far, as decimal text. It is reset to empty by updatePinDisplay("") after
	 * any failure, and that reset is also what re-enables key entry once the entry has reached
	 * pinLength.
	 */
	public String pinInput = "";
	/**
	 * 4 for a PIN. setPinMode(true) raises it to 6 for a one-time code and nothing lowers it
	 * again. submitTransaction waits for exactly this many characters.
	 */
	public int pinLength = 4;
	/**
	 * Both repositories are built on resultLiveData, so a reply posted by either one reaches the
	 * same observer in onCreate.
	 */
	public TransactionRepository transactionService;
	/**
	 * Filled only by case 12 of populateDetails, for its detail rows.
	 */
	public ApproveTransactionModel approveTransaction;
	/**
	 * Charge taken from the last reply of transaction type 105 in notifyResult. It stays 0.0 until
	 * then, which hides the charge and total rows of cases 16 and 17; case 12 copies it onto its
	 * model only once serviceChargeFetched is set.
	 */
	public Double serviceCharge = 0.0;

	/**
	 * Case selector read from the "key" extra. When the extra is absent it stays 0, which matches
	 * no case: the screen then shows no rows and a full entry submits nothing.
	 */
	public int transactionType = 0;

	/**
	 * Observed once in onCreate, with this activity as lifecycle owner.
	 */
	public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
	public TransactionRepository2 approvalService;
	/**
	 * Loaded once in onCreate. Each case casts it to its own model class, so the "key" extra and
	 * the stored model must agree or the cast throws ClassCastException.
	 */
	public BaseModel transactionModel;
	/**
	 * Set once a charge reply arrives. It stops case 16 of populateDetails from requesting the
	 * charge again when notifyResult re-renders the rows.
	 */
	public boolean serviceChargeFetched = false;

	/**
	 * The steps depend on order. The toolbar must become the support action bar before
	 * getSupportActionBar is read, the views must be found before populateDetails writes to them,
	 * and the model must load before populateDetails casts it. A CodedException from
	 * populateDetails is only logged; because setAdapter is its last step, the list then has no
	 * adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_pin_dialog);

		Toolbar tb=findViewById(R.id.toolbar_authorize_transaction);
		tb.setTitleTextColor(getResources().getColor(R.color.color_primary));

		getDelegate().setSupportActionBar(tb);

		// Without the extra, transactionType keeps its default of 0.
		if (getIntent().hasExtra("key")) {
			transactionType = getIntent().getIntExtra("key", 0);
		}
		pinLabel = findViewById(R.id.tv_pin_code);
			otpView = findViewById(R.id.tv_otp_view);
			confirmDetailsView = findViewById(R.id.tv_confirm_details);

		// Handing the same LiveData to both repositories means one observer serves every request
		// this screen sends.
		transactionService = new TransactionRepository(resultLiveData);
		approvalService = new TransactionRepository2(resultLiveData);

		supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		resultContainer = findViewById(R.id.frame_container);
		contentList = findViewById(R.id.rv_content);
		contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		keyboard = findViewById(R.id.pin_code_keyboard_view);
		pinRoundView = findViewById(R.id.pin_code_round_view);
		pinRoundView.setEmptyDotDrawable(R.drawable.small_dot);
		pinRoundView.setFullDotDrawable(R.drawable.big_dot);
		// Key presses come back to onResult on this activity.
		keyboard.setKeyboardButtonClickedListener(this);
		// Uses the default of 4. Case 12 later raises pinLength to 6, but it also hides this view
		// and shows otpView instead.
		pinRoundView.setPinLength(pinLength);

		// Every case of populateDetails and submitTransaction casts transactionModel, so it must
		// be loaded first. If this throws, there is nothing to confirm and the screen closes.
		try {
			transactionModel = EotWalletApplication.getModelToTakeAction();
		} catch (CodedException e1) {
			e1.printStackTrace();
			finish();
			return;
		}

		try {
			populateDetails(transactionType);
		} catch (CodedException e) {
			e.printStackTrace();
		}

		// Replies posted to the shared LiveData land here. A failed reply clears the entry, which
		// also unblocks the keypad, and shows the server message. A successful one goes on to
		// notifyResult with its data, the same path the direct callbacks use. LiveData only calls
		// an active observer, so a reply that arrives while the screen is stopped is delivered
		// when it starts again, and only the latest value is delivered.
		resultLiveData.observe(this, new Observer() {
			@Override
			public void onChanged(final Object o) {
				ApiResult apiResult = (ApiResult) o;
				dismissProgress();
				if (!apiResult.success) {
					dismissProgress();
					updatePinDisplay("");
					AlertHelper.showDismissableDialog(TransactionPinDialogActivity.this, "", apiResult.message);
				} else {
					notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);
				}
			}
		});
	}

	/**
	 * Runs after every key press but only acts when the entry is exactly pinLength long. It
	 * therefore fires once per full entry, and the full entry blocks further keys until a failure
	 * clears it. Each case posts a progress dialog and stores the encrypted entry on
	 * transactionModel. It then either hands off to an approvalService method, or reads the model
	 * back from the application, fills its fields, sets the case's type numbers and posts it with
	 * an applicationId header. Setting a repository's listener first makes its callbacks land
	 * here.
	 */
	public final void submitTransaction() throws CodedException {
		String progressMessage = "";
		if (pinInput.length() == pinLength) {
			switch (transactionType) {
				case 25: { // redeem reward points
					progressMessage = getString(R.string.redeem_point);
					// The dialog is posted through uiHandler, so it appears after this method
					// returns, ahead of any reply handled later on the same handler.
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((RedeemModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					transactionService.listener = this;
					try {
						// The request is built from the model returned by getModelToTakeAction,
						// while the encrypted PIN was stored on transactionModel. The PIN is only
						// sent if both refer to the same object.
						BaseModel model = (RedeemModel) EotWalletApplication.getModelToTakeAction();
						model.setApplicationId(EotWalletApplication.instance.getAppId());
						model.setTransactionType(722);
						// Stored back after the application id and type 722 are set, so later
						// reads of the model being acted on see those values.
						EotWalletApplication.setModelToTakeAction(model);

						HashMap<String, String> header = new HashMap<>();
						header.put("applicationId", EotWalletApplication.instance.getAppId());
						transactionService.sendRequest(model, "loyality/redeemRewardPoint", header, false);
					} catch (CodedException e) {
						e.printStackTrace();
					}
					break;
				}
				case 26: { // currency conversion
					progressMessage = getString(R.string.currency_conversion);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((CurrencyConversionModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					transactionService.listener = this;
					try {
						CurrencyConversionModel model = (CurrencyConversionModel) EotWalletApplication.getModelToTakeAction();
						// The group flag is read from the application at send time, not from the
						// model.
						model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
						transactionService.fillTransactionFields(model);
						model.setTransactionType(724);
						HashMap<String, String> header = new HashMap<>();
						header.put("applicationId", EotWalletApplication.instance.getAppId());
						transactionService.sendRequest(model, "rest/txn/crossCurrencyConversion", header, false);
					} catch (final CodedException e) {
						// Posted after the progress dialog above, notifyException dismisses it, clears
						// the PIN entry and shows the message.
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyException(ResultListener.ResultStatus.EXCEPTION, e);
							}
						});
					}
					break;
				}
				case 21: { // air time
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((AirTimeModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					// Stores the model with its PIN for rechargeAirTime, which takes only this
					// activity and a retry flag. The flag is false here and true when the user
					// accepts the retry prompt in notifyResult.
					EotWalletApplication.setModelToTakeAction(transactionModel);
					approvalService.rechargeAirTime(this, false);
					break;
				}

				case 22: { // bill payment
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((BillPaymentModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					EotWalletApplication.setModelToTakeAction(transactionModel);
					// billPayment receives only the callback, so the model stored just above is
					// what the application holds when it is called.
					approvalService.billPayment(this);
					break;
				}
				case 19: { // buy NileBet units
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((NileBetModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					EotWalletApplication.setModelToTakeAction(transactionModel);
					approvalService.listener = this;
					NileBetModel model = null;
					try {
						model = (NileBetModel) EotWalletApplication.getModelToTakeAction();
						approvalService.fillTransactionFields(model);
						// Type 152 is set after fillTransactionFields has run on the model.
						model.setTransactionType(152);
					} catch (CodedException e) {
						e.printStackTrace();
					}
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					approvalService.sendRequest(model, "rest/nileBat/unitPurchase", header, false);
					break;
				}

				case 20: { // recharge DSTV
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((DsTvModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					EotWalletApplication.setModelToTakeAction(transactionModel);
					approvalService.listener = this;
					DsTvModel model = null;
					try {
						model = (DsTvModel) EotWalletApplication.getModelToTakeAction();
						approvalService.fillTransactionFields(model);
						// Type 151 is set after fillTransactionFields has run on the model.
						model.setTransactionType(151);
					} catch (CodedException e) {
						e.printStackTrace();
					}
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					approvalService.sendRequest(model, "rest/dstv/rechargeDstv", header, false);
					break;
				}

				case 17: { // bank to wallet
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((WalletBankTransafer) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					// Stored before being read back, so the cast below does not depend on whatever
					// populateDetails last placed in the application.
					EotWalletApplication.setModelToTakeAction(transactionModel);
					approvalService.listener = this;
					WalletBankTransafer model = null;
					try {
						model = (WalletBankTransafer) EotWalletApplication.getModelToTakeAction();
						model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
						approvalService.fillTransactionFields(model);
						// Cases 17 and 16 share transaction type 55 and differ only in request
						// type (550 here, 551 in case 16) and endpoint. notifyResult gives special
						// handling only to the 55/551 pair.
						model.setTransactionType(55);
						model.setRequestType(550);
					} catch (CodedException e) {
						e.printStackTrace();
					}
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					approvalService.sendRequest(model, "rest/txn/bankToWallet", header, false);
					break;
				}
				case 16: { // wallet to bank
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((WalletBankTransafer) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					// This re-store is needed because case 16 of populateDetails replaced the
					// application's model with a ServiceChargeCalculatorModel to fetch the charge.
					// Without it, the cast to WalletBankTransafer below would meet that model.
					EotWalletApplication.setModelToTakeAction(transactionModel);
					approvalService.listener = this;

					WalletBankTransafer model = null;
					try {
						model = (WalletBankTransafer) EotWalletApplication.getModelToTakeAction();
						model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
						approvalService.fillTransactionFields(model);
						model.setTransactionType(55);
						model.setRequestType(551);
					} catch (CodedException e) {
						e.printStackTrace();
					}
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					approvalService.sendRequest(model, "rest/txn/walletToBank", header, false);

					break;
				}
				case 24: { // ATM withdrawal
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((FundTransfer) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					// Unlike the bank transfer cases, this one uses transactionService and does
					// not store transactionModel back before reading the application's model.
					transactionService.listener = this;
					FundTransfer model = null;
					try {
						model = (FundTransfer) EotWalletApplication.getModelToTakeAction();
						model.setApplicationId(EotWalletApplication.instance.getAppId());
					} catch (CodedException e) {
						e.printStackTrace();
					}
					transactionService.fillTransactionFields(model);
					model.setTransactionType(180);
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					transactionService.sendRequest(model, "rest/txn/atmWithdrawal", header, false);
					break;
				}
				case 23: // tax payment
					progressMessage = getString(R.string.loading_data_txt);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((TaxPaymentModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					// Request type 710 on the model selects the first endpoint. Otherwise both
					// branches build the same request with type 173. Case 23 of populateDetails
					// picks its title and rows by the same test, so the screen and the request
					// stay consistent.
					if (transactionModel.getRequestType() == 710) {
						transactionService.listener = this;
						TaxPaymentModel model = null;
						try {
							model = (TaxPaymentModel) EotWalletApplication.getModelToTakeAction();
							model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
							model.setApplicationId(EotWalletApplication.instance.getAppId());
						} catch (CodedException e) {
							e.printStackTrace();
						}
						transactionService.fillTransactionFields(model);
						model.setTransactionType(173);
						HashMap<String, String> header = new HashMap<>();
						header.put("applicationId", EotWalletApplication.instance.getAppId());
						transactionService.sendRequest(model, "govtax/processNRAPayment", header, false);
					} else {
						transactionService.listener = this;
						TaxPaymentModel model = null;
						try {
							model = (TaxPaymentModel) EotWalletApplication.getModelToTakeAction();
							model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
							model.setApplicationId(EotWalletApplication.instance.getAppId());
						} catch (CodedException e) {
							e.printStackTrace();
						}
						transactionService.fillTransactionFields(model);
						model.setTransactionType(173);
						HashMap<String, String> header = new HashMap<>();
						header.put("applicationId", EotWalletApplication.instance.getAppId());
						transactionService.sendRequest(model, "govtax/processTaxPayment", header, false);
					}
					break;
				case 28: // group account payment
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((BillPaymentModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					EotWalletApplication.setModelToTakeAction(transactionModel);
					// Group accounts go through billPayment using the model stored above. Other
					// accounts post a third-party transfer with type and request type 82; since
					// this branch only runs when isGroupAccount is false,
					// setAuthorizationRequiredForGroup always receives false here.
					if (!EotWalletApplication.instance.isGroupAccount()) {
						approvalService.listener = this;

						BillPaymentModel model = null;
						try {
							model = (BillPaymentModel) EotWalletApplication.getModelToTakeAction();
							approvalService.fillTransactionFields(model);
							model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
							model.setTransactionType(82);
							model.setRequestType(82);
						} catch (CodedException e) {
							e.printStackTrace();
						}
						HashMap<String, String> header = new HashMap<>();
						header.put("applicationId", EotWalletApplication.instance.getAppId());
						approvalService.sendRequest(model, "rest/txn/transferToThirdParty", header, false);
					} else {
						approvalService.billPayment(this);
					}

					break;
				case 14: { // pay merchant
					// Cases 14 and 15 both cast to ValidatePayModel and differ in progress text,
					// transaction type (128 or 116) and endpoint.
					progressMessage = getString(R.string.paying_mesg_txt);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((ValidatePayModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					transactionService.listener = this;
					ValidatePayModel model = null;
					try {
						model = (ValidatePayModel) EotWalletApplication.getModelToTakeAction();
						model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
						model.setApplicationId(EotWalletApplication.instance.getAppId());
					} catch (CodedException e) {
						e.printStackTrace();
					}
					transactionService.fillTransactionFields(model);
					model.setTransactionType(128);
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					transactionService.sendRequest(model, "rest/txn/pay", header, false);
					break;
				}
				case 15: { // cash withdrawal at an agent
					progressMessage = getString(R.string.cash_withdrawal_txt);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((ValidatePayModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					transactionService.listener = this;
					ValidatePayModel model = null;
					try {
						model = (ValidatePayModel) EotWalletApplication.getModelToTakeAction();
						model.setApplicationId(EotWalletApplication.instance.getAppId());
					} catch (CodedException e) {
						e.printStackTrace();
					}
					transactionService.fillTransactionFields(model);
					model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
					model.setTransactionType(116);
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					transactionService.sendRequest(model, "rest/txn/customerwithdrawal", header, false);
					break;
				}

				case 12: { // approve transaction with OTP
					progressMessage = getString(R.string.approving_transaction_txt);
					// Six characters are needed before this case runs, because case 12 of
					// populateDetails switched to one-time code mode.
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					ApproveTransactionModel approveModel = (ApproveTransactionModel) transactionModel;
					approveModel.setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					// serviceCharge holds the value from a service charge reply. Without one, the
					// model keeps its own charge.
					if (serviceChargeFetched) {
						approveModel.setServiceCharge(serviceCharge);
					}
					// This case calls neither setModelToTakeAction nor getModelToTakeAction before
					// approveWithdrawal.
					approvalService.approveWithdrawal(this);
					break;
				}
				case 18: { // international remittance
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((InternationalRemittanceModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					EotWalletApplication.setModelToTakeAction(transactionModel);
					approvalService.listener = this;
					InternationalRemittanceModel model = null;
					try {
						model = (InternationalRemittanceModel) EotWalletApplication.getModelToTakeAction();
						approvalService.fillTransactionFields(model);
						model.setTransactionType(149);
						model.setRequestType(149);
					} catch (CodedException e) {
						e.printStackTrace();
					}
					HashMap<String, String> header = new HashMap<>();
					header.put("applicationId", EotWalletApplication.instance.getAppId());
					// This is the only request posted with true as the last argument to
					// sendRequest.
					approvalService.sendRequest(model, "rest/kqiksy/remittanceOutward", header, true);
					break;
				}
				case 29: { // authorize a pending transaction
					progressMessage = getString(R.string.processing);
					uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
					((TransactionBaseModel) transactionModel).setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pinInput));
					transactionService.listener = this;
					try {
						TransactionBaseModel model = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
						model.setApplicationId(EotWalletApplication.instance.getAppId());
						// This case uses fillBaseFields and sets only request type 732, leaving
						// the transaction type already on the model. Case 29 of populateDetails
						// reads that same type to choose its phone label.
						transactionService.fillBaseFields(model);
						model.setRequestType(732);
						EotWalletApplication.setModelToTakeAction(model);
						HashMap<String, String> header = new HashMap<>();
						header.put("applicationId", EotWalletApplication.instance.getAppId());
						transactionService.sendRequest(model, "rest/txn/processTxnRequest", header, false);
					} catch (CodedException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	/**
	 * Builds the label/value rows for the case, sets the title, confirmation text and entry mode,
	 * then installs a fresh TransactionDetailsAdapter. Calling it again, as notifyResult does
	 * after a charge reply, therefore replaces every row. Amounts go through WalletUtils
	 * formatters, and totals go through WalletUtils.addAmounts on the string forms of the amounts.
	 * An unmatched type installs an empty list.
	 */
	public final void populateDetails(final int transactionType) throws CodedException {
		ArrayList<MapModel.Map> detailsList = new ArrayList<>();
		switch (transactionType) {
			case 25: // redeem reward points
				confirmDetailsView.setText(getString(R.string.please_confirm_redeem_details));
				// Every case except 12 calls setPinMode(false), which shows the dot view;
				// pinLength keeps its current value.
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.redeem_point));

				RedeemModel redeemModel = (RedeemModel) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.redeem_point), redeemModel.getRedeemPoints().toString()));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatAmountWithCurrency(redeemModel.getRewardAmount(), redeemModel.getCurrency())));
				break;
			case 26: // currency conversion
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.currency_conversion));

				CurrencyConversionModel currencyConversionModel = (CurrencyConversionModel) transactionModel;
				confirmDetailsView.setText(R.string.currency_title_detail);
				// The amount is shown as its raw toString followed directly by the currency code,
				// with no space: 250.0 with "USD" shows "250.0USD".
				detailsList.add(new MapModel.Map("Amount to convert ", currencyConversionModel.getAmount().toString() + currencyConversionModel.getPrimaryCurrency()));
				detailsList.add(new MapModel.Map("Converted amount ", WalletUtils.formatAmountWithCurrency(currencyConversionModel.getConversionAmount(), currencyConversionModel.getSecondaryCurrency())));
				// The rate label depends on the primary currency. "SSP" uses the per-USD label
				// through formatAmountWithCurrency. Any other code formats the rate with grouping
				// and up to four decimals, so 1234.56789 shows as 1,234.5679 followed by the
				// per-SSP label.
				if (currencyConversionModel.getPrimaryCurrency().equals("SSP")) {
					detailsList.add(new MapModel.Map(getString(R.string.exchange_rate), WalletUtils.formatAmountWithCurrency(currencyConversionModel.getExchangeRate(), getString(R.string.ssp_per_usd))));
				} else {
					Double srcAmnt = currencyConversionModel.getExchangeRate();

					String destCurrency = getString(R.string.usd_per_ssp);
					if (TextUtils.isEmpty(destCurrency)) {
						destCurrency = "";
					}
					String amountString = String.format("%s %s", new DecimalFormat("#,###,###.####").format(srcAmnt), " " + destCurrency);
					detailsList.add(new MapModel.Map(getString(R.string.exchange_rate), amountString));
				}
				// Charge and total rows need a non-null charge above zero. For example, amount
				// 100.0 and charge 2.0 reach addAmounts as "100.0" and "2.0".
				if (currencyConversionModel.getServiceCharge() != null && currencyConversionModel.getServiceCharge() > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(currencyConversionModel.getServiceCharge())));
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + currencyConversionModel.getAmount(), currencyConversionModel.getServiceCharge().toString())));
				}
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), currencyConversionModel.getRemarks()));
				break;

			case 21: // air time
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.buy_air_time_title));
				AirTimeModel airTimeModel = (AirTimeModel) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.mobile_number), airTimeModel.getMobile()));
				detailsList.add(new MapModel.Map(getString(R.string.name_txt), airTimeModel.getName()));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(airTimeModel.getAmount())));
				break;

			case 22: { // bill payment
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.pay_bill));
				BillPaymentModel billPaymentModel = (BillPaymentModel) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.pay_bill_business_number), billPaymentModel.getPartnerCode()));
				// The organisation row appears only for a non-null, non-empty customer name.
				if (billPaymentModel.getCustomerName() != null
						&& billPaymentModel.getCustomerName().length() > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.organisation_name), billPaymentModel.getCustomerName()));
				}
				detailsList.add(new MapModel.Map(getString(R.string.account_index_number), billPaymentModel.getPolicyNumber()));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(billPaymentModel.getAmount())));
				// The same rule as case 26 applies: no charge or total row for a null or zero
				// charge.
				if (billPaymentModel.getServiceCharge() != null && billPaymentModel.getServiceCharge() > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(billPaymentModel.getServiceCharge())));
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + billPaymentModel.getAmount(), "" + billPaymentModel.getServiceCharge())));
				}
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), billPaymentModel.getRemarks()));
				break;
			}

			case 19: // buy NileBet units
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.buy_nilebet_unit));
				NileBetModel nileBetModel = (NileBetModel) transactionModel;

				detailsList.add(new MapModel.Map(getString(R.string.mobile_number), "+" + nileBetModel.getBeneficiaryMobileNumber()));
				detailsList.add(new MapModel.Map(getString(R.string.nilebet_unit), "" + nileBetModel.getNileBatUnit()));
				// The amount is units times unit rate, formatted from its string form: 5 units at
				// a rate of 20.0 give "100.0".
				detailsList.add(new MapModel.Map(getString(R.string.transaction_amount), WalletUtils.formatAmountString("" + (nileBetModel.getNileBatUnit() * nileBetModel.getUnitRate()))));
				// An empty or null remark is replaced by a fixed label for the unit purchase.
				if (!TextUtils.isEmpty(nileBetModel.getRemarks())) {
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), nileBetModel.getRemarks()));
				} else {
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), getString(R.string.nilebet_unit_purchase)));
				}
				break;

			case 20: // recharge DSTV
				setPinMode(false);
				supportActionBar.setTitle(R.string.recharge_dstv_txt);
				DsTvModel dsTvModel = (DsTvModel) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.package_txt), dsTvModel.getSelectedPlan()));
				detailsList.add(new MapModel.Map(getString(R.string.smartcard_number), dsTvModel.getCardSerialNo()));
				// The plan price is shown as stored, without passing through a currency formatter.
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), dsTvModel.getSelectedPlanPrice()));
				if (!TextUtils.isEmpty(dsTvModel.getRemarks())) {
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), dsTvModel.getRemarks()));
				} else {
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), getString(R.string.recharge_dstv_txt)));
				}
				break;

			case 18: { // international remittance
				supportActionBar.setTitle(getString(R.string.international_remittance));
				setPinMode(false);
				InternationalRemittanceModel internationalRemittance = (InternationalRemittanceModel) transactionModel;
				// Receiver and provider rows appear only when their text is non-empty.
				if (internationalRemittance.getRecieverName() != null && internationalRemittance.getRecieverName().length() > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.receiver_name), internationalRemittance.getRecieverName()));
				}

				if (internationalRemittance.getProviderName() != null && internationalRemittance.getProviderName().length() > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.provider_name), internationalRemittance.getProviderName()));
				}

				// The bank block appears only when an account number is present. Bank name,
				// country, receiver and mobile each add a row only when non-empty.
				if (!TextUtils.isEmpty(internationalRemittance.getBankAccountNumber())) {
					detailsList.add(new MapModel.Map(getString(R.string.account_number), internationalRemittance.getBankAccountNumber()));
					if (!TextUtils.isEmpty(internationalRemittance.getBankName())) {
						detailsList.add(new MapModel.Map(getString(R.string.bank_name), internationalRemittance.getBankName()));
					}
					if (!TextUtils.isEmpty(internationalRemittance.getCountry())) {
						detailsList.add(new MapModel.Map(getString(R.string.country), internationalRemittance.getCountry()));
					}
					// First and last names are joined with one space, so "Ana" and "Lee" give "Ana
					// Lee". A last name without a first name adds no receiver row.
					String receiver = "";
					if (!TextUtils.isEmpty(internationalRemittance.getFirstName())) {
						receiver = internationalRemittance.getFirstName();
						if (!TextUtils.isEmpty(internationalRemittance.getLastName())) {
							receiver = receiver + " " + internationalRemittance.getLastName();
						}
						detailsList.add(new MapModel.Map(getString(R.string.receiver_name), receiver));
					}
					if (!TextUtils.isEmpty(internationalRemittance.getReceiver())) {
						detailsList.add(new MapModel.Map(getString(R.string.mobile_number), internationalRemittance.getReceiver()));
					}
				}
				if (internationalRemittance.getMobileNumber() != null && internationalRemittance.getMobileNumber().length() > 0) {
					// Country code and number are joined behind a plus sign: "44" and "7000" give
					// "+447000".
					detailsList.add(new MapModel.Map(getString(R.string.mobile_number), "+" + internationalRemittance.getCountryCode() + "" + internationalRemittance.getMobileNumber()));
				}
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(internationalRemittance.getAmount())));
				detailsList.add(new MapModel.Map(getString(R.string.receiver_amount), WalletUtils.formatAmountWithCurrency(internationalRemittance.getRecieverAmount(), internationalRemittance.getReceiverCurrency())));
				// Unlike cases 22, 26 and 28, any non-null charge adds the rows here, including
				// zero.
				if (internationalRemittance.getServiceCharge() != null) {
					detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(internationalRemittance.getServiceCharge())));
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + internationalRemittance.getAmount(), "" + internationalRemittance.getServiceCharge())));
				}
				if (!TextUtils.isEmpty(internationalRemittance.getRemarks())) {
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), internationalRemittance.getRemarks()));
				} else {
					// An empty remark is replaced by the reversal label.
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), getString(R.string.reversal)));
				}
				break;
			}

			case 16: { // wallet to bank
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.wallet_to_bank_txt));
				WalletBankTransafer walletBankTransafer = (WalletBankTransafer) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.to), walletBankTransafer.getAccountNumber()));
				detailsList.add(new MapModel.Map(getString(R.string.from), getString(R.string.my_wallet)));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(walletBankTransafer.getAmount())));
				// These rows use the serviceCharge field rather than a charge on the model, so
				// they only appear after notifyResult has stored a reply.
				if (serviceCharge > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(serviceCharge)));
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + walletBankTransafer.getAmount(), "" + serviceCharge)));
				}
				// the service charge is fetched once, then the details are shown again with it
				if (!serviceChargeFetched) {
					try {
						String progressMessage = StringResources.get(918);
						uiHandler.post(new ProgressDialogTask(this, this, progressMessage));
						ServiceChargeCalculatorModel serviceChargeCalculatorModel = new ServiceChargeCalculatorModel();
						serviceChargeCalculatorModel.setTxnAmount(walletBankTransafer.getAmount());
						serviceChargeCalculatorModel.setApplicationType(1);
						int txnType = 55;
						serviceChargeCalculatorModel.setTxnTypeId(txnType);
						// The charge request uses the default account alias. Without one, it falls
						// back to the first wallet account from getAccountsByType(2,
						// WALLET_ACCOUNT); with neither, the alias stays unset and the request is
						// still sent.
						String selectedAccountNumber = MasterDataDao.getDefaultAccountAlias();
						if (selectedAccountNumber == null) {
							List<MasterData.Account> walletAcccountList = transactionService.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
							if (walletAcccountList != null && walletAcccountList.size() > 0) {
								selectedAccountNumber = walletAcccountList.get(0).getAccountAlias();
								serviceChargeCalculatorModel.setAccountAlias(selectedAccountNumber);
							}
						} else {
							serviceChargeCalculatorModel.setAccountAlias(selectedAccountNumber);
						}
						// This replaces the application's model being acted on, which is why case
						// 16 of submitTransaction stores transactionModel again before reading it.
						EotWalletApplication.setModelToTakeAction(serviceChargeCalculatorModel);
						// notifyResult treats a successful reply of transaction type 105 as the
						// charge: it sets serviceChargeFetched and calls this method again, and
						// that second pass skips this block.
						transactionService.requestServiceCharge(this);
					} catch (CodedException e) {
						e.printStackTrace();
					}
				}
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), walletBankTransafer.getRemarks()));
				break;
			}

			case 17: { // bank to wallet
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.bank_to_wallet_txt));
				WalletBankTransafer walletBankTransafer = (WalletBankTransafer) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.from), walletBankTransafer.getAccountNumber()));
				detailsList.add(new MapModel.Map(getString(R.string.to), getString(R.string.my_wallet)));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(walletBankTransafer.getAmount())));
				// Nothing in this case requests a charge, so these rows only appear if
				// serviceCharge was already set earlier.
				if (serviceCharge > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(serviceCharge)));
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + walletBankTransafer.getAmount(), "" + serviceCharge)));
				}
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), walletBankTransafer.getRemarks()));
				break;
			}

			case 24: // ATM withdrawal
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.atm_withdraw));
				FundTransfer fundTransfer = (FundTransfer) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(fundTransfer.getAmount())));
				// Charge and total rows are always added here, whatever the charge value.
				detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(fundTransfer.getServiceCharge())));
				detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + fundTransfer.getAmount(), "" + fundTransfer.getServiceCharge())));
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), fundTransfer.getRemarks()));
				break;

			case 23: { // tax payment
				// The same request type 710 test as in submitTransaction chooses between the
				// invoice layout and the general tax layout.
				int requestType = transactionModel.getRequestType();
				setPinMode(false);
				if (requestType == 710) {
					supportActionBar.setTitle(getString(R.string.pay_nra_invoice));
					TaxPaymentModel taxPaymentModel = (TaxPaymentModel) transactionModel;
					detailsList.add(new MapModel.Map(getString(R.string.invoice_number), taxPaymentModel.getInvoiceNumber()));
					detailsList.add(new MapModel.Map(getString(R.string.customer_name), taxPaymentModel.getCustomerName()));
					detailsList.add(new MapModel.Map(getString(R.string.mobile_number), taxPaymentModel.getMobileNumber()));
					detailsList.add(new MapModel.Map(getString(R.string.tax_amount), WalletUtils.formatCurrency(taxPaymentModel.getAmount())));
					// The total is the amount plus the charge and the fine when each is non-null:
					// 1000.0, 15.0 and 50.0 give 1065.0. A null charge or fine adds nothing.
					Double totalAmount = taxPaymentModel.getAmount();
					if (taxPaymentModel.getServiceCharge() != null) {
						detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(taxPaymentModel.getServiceCharge())));
						totalAmount = taxPaymentModel.getAmount() + taxPaymentModel.getServiceCharge();
					}
					if (taxPaymentModel.getFineAmount() != null) {
						detailsList.add(new MapModel.Map(getString(R.string.surcharge_fine), WalletUtils.formatCurrency(taxPaymentModel.getFineAmount())));
						totalAmount = totalAmount + taxPaymentModel.getFineAmount();
					}
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.formatCurrency(totalAmount)));
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), taxPaymentModel.getRemarks()));
				} else {
					supportActionBar.setTitle(getString(R.string.goverment_payment));
					TaxPaymentModel taxPaymentModel = (TaxPaymentModel) transactionModel;
					detailsList.add(new MapModel.Map(getString(R.string.category), taxPaymentModel.getTaxName()));
					detailsList.add(new MapModel.Map(getString(R.string.tax_sub_category), taxPaymentModel.getTaxSubCategoryName()));
					detailsList.add(new MapModel.Map(getString(R.string.tax_year), taxPaymentModel.getTaxYear()));
					detailsList.add(new MapModel.Map(getString(R.string.tax_code), taxPaymentModel.getTaxSubCategory()));
					detailsList.add(new MapModel.Map(getString(R.string.tin_number), taxPaymentModel.getTinNumber()));
					detailsList.add(new MapModel.Map(getString(R.string.customer_name), taxPaymentModel.getCustomerName()));
					detailsList.add(new MapModel.Map(getString(R.string.mobile_number), taxPaymentModel.getMobileNumber()));
					detailsList.add(new MapModel.Map(getString(R.string.tax_amount), WalletUtils.formatCurrency(taxPaymentModel.getAmount())));
					// The same total rule as the 710 branch applies, reached through an explicit
					// else.
					Double totalAmount;
					if (taxPaymentModel.getServiceCharge() != null) {
						detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(taxPaymentModel.getServiceCharge())));
						totalAmount = taxPaymentModel.getAmount() + taxPaymentModel.getServiceCharge();
					} else {
						totalAmount = taxPaymentModel.getAmount();
					}
					if (taxPaymentModel.getFineAmount() != null) {
						detailsList.add(new MapModel.Map(getString(R.string.surcharge_fine), WalletUtils.formatCurrency(taxPaymentModel.getFineAmount())));
						totalAmount = totalAmount + taxPaymentModel.getFineAmount();
					}
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.formatCurrency(totalAmount)));
					detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), taxPaymentModel.getRemarks()));
				}
				break;
			}

			case 28: { // group account payment
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.group_account_payment));
				BillPaymentModel billPaymentModel = (BillPaymentModel) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.business_account_number), billPaymentModel.getPartnerCode()));
				if (billPaymentModel.getCustomerName() != null
						&& billPaymentModel.getCustomerName().length() > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.organisation_name), billPaymentModel.getCustomerName()));
				}
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(billPaymentModel.getAmount())));
				// Charge and total rows appear only for a non-null charge above zero.
				if (billPaymentModel.getServiceCharge() != null && billPaymentModel.getServiceCharge() > 0) {
					detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(billPaymentModel.getServiceCharge())));
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + billPaymentModel.getAmount(), "" + billPaymentModel.getServiceCharge())));
				}
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), billPaymentModel.getRemarks()));
				break;
			}

			case 14: { // pay merchant
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.pay_txt));
				ValidatePayModel validatePayModel = (ValidatePayModel) transactionModel;
				// No charge or total rows are shown for a merchant payment.
				detailsList.add(new MapModel.Map(getString(R.string.merchant_code_txt), validatePayModel.getAgentCode()));
				detailsList.add(new MapModel.Map(getString(R.string.merchant_name_txt), validatePayModel.getAgentName()));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(validatePayModel.getAmount())));
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), validatePayModel.getRemarks()));
				break;
			}

			case 15: { // cash withdrawal at an agent
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.cash_withdrawal_txt));
				ValidatePayModel validatePayModel = (ValidatePayModel) transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.agent_code), validatePayModel.getAgentCode()));
				detailsList.add(new MapModel.Map(getString(R.string.agent_name), validatePayModel.getAgentName()));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(validatePayModel.getAmount())));
				// Charge and total rows are always shown for this case.
				detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(validatePayModel.getServiceCharge())));
				detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + validatePayModel.getAmount(), "" + validatePayModel.getServiceCharge())));
				detailsList.add(new MapModel.Map(getString(R.string.remarks_txt), validatePayModel.getRemarks()));
				break;
			}

			case 29:{ // authorize a pending transaction
				confirmDetailsView.setText(getString(R.string.confirm_auth_detail));
				setPinMode(false);
				supportActionBar.setTitle(getString(R.string.authorize_transaction));
				TransactionBaseModel txnModel = (TransactionBaseModel)transactionModel;
				detailsList.add(new MapModel.Map(getString(R.string.transaction_type_name), txnModel.getTxnTypeDesc()));
				detailsList.add(new MapModel.Map(getString(R.string.currency_label), txnModel.getCurrency()));
				detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatAmountWithCurrency(txnModel.getAmount(),txnModel.getCurrency())));

				// The label of the phone row depends on the model's transaction type: 82 or 192
				// use the business account label, 90 the terminal label, 186 the member label, and
				// any other type the plain mobile label.
				if((txnModel.transactionType.equals(82) || txnModel.transactionType.equals(192))){
					detailsList.add(new MapModel.Map(getString(R.string.business_account_number), txnModel.getMobileNumber()));
				}else if(txnModel.transactionType.equals(90)){
					detailsList.add(new MapModel.Map(getString(R.string.terminal_mobile_number), txnModel.getMobileNumber()));
				}else if(txnModel.transactionType.equals(186)){
					detailsList.add(new MapModel.Map(getString(R.string.member_mobile_number), txnModel.getMobileNumber()));
				} else{
					detailsList.add(new MapModel.Map(getString(R.string.mobile_number), txnModel.getMobileNumber()));
				}

				break;

			}

			case 12: { // approve transaction with OTP
				// Switched to one-time code mode first, so pinLength becomes 6 before any key can
				// be pressed.
				setPinMode(true);
				pinLabel.setText(getString(R.string.enter_otp_mesg_txt));
				supportActionBar.setTitle(getString(R.string.authorize_transaction_txt));
				try {
					// Read from the application separately from transactionModel. On failure the
					// screen finishes, but the list built so far is still installed after the
					// break.
					approveTransaction = (ApproveTransactionModel) EotWalletApplication.getModelToTakeAction();
					detailsList.add(new MapModel.Map(getString(R.string.mobile_number_txt), "+" + approveTransaction.getPhone()));
					detailsList.add(new MapModel.Map(getString(R.string.name_txt), approveTransaction.getName()));
					detailsList.add(new MapModel.Map(getString(R.string.amount_txt), WalletUtils.formatCurrency(approveTransaction.getAmount())));
					detailsList.add(new MapModel.Map(getString(R.string.service_charge_txt), WalletUtils.formatCurrency(approveTransaction.getServiceCharge())));
					detailsList.add(new MapModel.Map(getString(R.string.total_amount_tct), WalletUtils.addAmounts("" + approveTransaction.getAmount(), "" + approveTransaction.getServiceCharge())));
				} catch (CodedException e) {
					e.printStackTrace();
					finish();
				}
				break;
			}
		}
		TransactionDetailsAdapter detailsAdapter = new TransactionDetailsAdapter(detailsList);
		contentList.setAdapter(detailsAdapter);
	}

	/**
	 * Handles a reply that both the LiveData observer and the repositories deliver. A success of
	 * type 105 is the charge for case 16. The 149/149 and 55/551 pairs may carry a status that
	 * turns the reply into a message dialog. Type 80 with error "8021" asks whether to retry. Any
	 * other success shows the receipt. FAILED clears the entry and shows the message.
	 */
	@Override
	public void notifyResult(final ResultListener.ResultStatus result, final Object obj) {
		dismissProgress();
		if (result == ResultListener.ResultStatus.SUCCESS) {
			BaseModel baseModel = (BaseModel) obj;
			if (baseModel.getTransactionType().intValue() == 105) {
				// Set before populateDetails runs again, so that pass does not request the charge
				// a second time.
				serviceChargeFetched = true;
				ServiceChargeCalculatorModel serviceChargeObtained = (ServiceChargeCalculatorModel) obj;
				WalletUtils.formatCurrency(serviceChargeObtained.getServiceCharge());
				serviceCharge = serviceChargeObtained.getServiceCharge();
				try {
					populateDetails(transactionType);
				} catch (CodedException e) {
					e.printStackTrace();
				}
			} else if ((baseModel.getTransactionType().intValue() == 149 && baseModel.getRequestType() == 149)
					|| (baseModel.getTransactionType().intValue() == 55 && baseModel.getRequestType() == 551)) {
				if (baseModel.getStatus() == null) {
					ReceiptFragment receiptFragment;
					setResult(RESULT_OK);
					resultContainer.setVisibility(View.VISIBLE);
					receiptFragment = ReceiptFragment.newInstance(baseModel.getSuccessResponse());
					FragmentManager fragmentManager;
					fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
					fragmentTransaction.add(R.id.frame_container, receiptFragment, ReceiptFragment.TAG23);
					fragmentTransaction.commit();
				} else {
					AlertHelper.showDialogPositive(this, "", baseModel.getMessageDescription(), "OK", new com.orhanobut.dialogplus.OnClickListener() {
						@Override
						public void onClick(DialogPlus controller, View view) {
							// Error "2101" sends the user back to the dashboard. Any other code
							// finishes with result -9999 for the caller to see.
							if (baseModel.getErrorCode() != null && baseModel.getErrorCode().equals("2101")) {
								restartDashboard();
							} else {
								setResult(-9999);
								finish();
							}
						}
					});
				}
			} else if (baseModel.getTransactionType().intValue() == 80 && baseModel.getErrorCode() != null
					&& baseModel.getErrorCode().equals("8021")) {
				((AirTimeModel) baseModel).setForceRetry(true);
				// The reply model is marked for a forced retry and the user is asked to confirm.
				// Yes resends through rechargeAirTime with true; No finishes. The dialog is
				// dismissed either way, and the last argument passed to showCancelableDialog is
				// false.
				AlertHelper.showCancelableDialog(this, "", getString(R.string.airtime_validation), getString(R.string.yes_txt), getString(R.string.no_txt), new com.orhanobut.dialogplus.OnClickListener() {
					@Override
					public void onClick(DialogPlus controller, View view) {
						if (view.getId() == R.id.positive_btn) {
							approvalService.rechargeAirTime(TransactionPinDialogActivity.this, true);
						}
						if (view.getId() == R.id.negative_btn) {
							finish();
						}
						controller.dismiss();
					}
				}, false);
			} else {
				ReceiptFragment receiptFragment;
				// RESULT_OK is set before the receipt appears, so the caller sees success even if
				// the user leaves without pressing the receipt button.
				setResult(RESULT_OK);
				resultContainer.setVisibility(View.VISIBLE);
				receiptFragment = ReceiptFragment.newInstance(baseModel.getSuccessResponse());
				FragmentManager fragmentManager;
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
				fragmentTransaction.add(R.id.frame_container, receiptFragment, ReceiptFragment.TAG23);
				fragmentTransaction.commit();
			}
		} else if (result == ResultListener.ResultStatus.FAILED) {
			// A FAILED status carries a MasterData whose message is shown. Clearing the entry lets
			// the user type again.
			updatePinDisplay("");
			MasterData masterdata = (MasterData) obj;
			AlertHelper.showDismissableDialog(this, "", masterdata.getMessageDescription());

		}
	}

	/**
	 * A value of -1 deletes the last character; any other value is appended in decimal form. For
	 * example, "12" with -1 becomes "1" and "12" with 7 becomes "127". The length test comes
	 * first, so once the entry is full every key, delete included, is ignored until a failure
	 * clears it. submitTransaction is called after each accepted key but acts only on a full
	 * entry.
	 */
	@Override
	public void onResult(final BaseModel2 keyPressed) {
		int left = keyPressed.value;
		if (pinInput.length() < pinLength) {
			if (left == -1) {
				if (!pinInput.isEmpty()) {
					pinInput = pinInput.substring(0, pinInput.length() - 1);
				} else {
					pinInput = "";
				}
			} else {
				pinInput += left;
			}
			updatePinDisplay(pinInput);
			try {
				submitTransaction();
			} catch (CodedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both views are refreshed whatever the mode, so they never drift apart. An empty entry also
	 * runs a PinShakeThread on the UI thread, which means every clear after a failure triggers it.
	 */
	public final void updatePinDisplay(String pin) {
		if (pin.equals("")) {
			runOnUiThread(new PinShakeThread(this));
		}
		this.pinInput = pin;
			otpView.setText(pinInput);
		pinRoundView.refresh(pinInput.length());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Every other type just finishes, returning the RESULT_OK set when the receipt was shown.
	 */
	@Override
	public void onPrint() {
		// tax payment and redeem go back to the dashboard
		if (transactionType == 23 || transactionType == 25) {
			restartDashboard();
			return;
		}
		this.finish();
	}

	/**
	 * OTP mode sets pinLength to 6 and shows a six-item otpView in place of the dots. PIN mode
	 * only swaps visibility and leaves pinLength unchanged.
	 */
	public final void setPinMode(boolean isOtpMode) {
		if (isOtpMode) {
			pinLength = 6;
			otpView.setItemCount(6);
			otpView.setVisibility(View.VISIBLE);
			pinRoundView.setVisibility(View.GONE);
		} else {
			otpView.setVisibility(View.GONE);
			pinRoundView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only FAILED clears the entry and shows the message. Any other status just dismisses the
	 * progress dialog.
	 */
	@Override
	public void notifyFailure(final ResultListener.ResultStatus result, String message) {
		dismissProgress();
		if (result == ResultListener.ResultStatus.FAILED) {
			updatePinDisplay("");
			AlertHelper.showDismissableDialog(this, "", message);
		}
	}

	@Override
	public void notifyUpdate(String updateTitle, String updateMessage) {
		showErrorDialog(updateTitle, updateMessage);
	}

	/**
	 * Always dismisses the progress dialog, clears the entry and shows the exception message,
	 * whatever the status.
	 */
	@Override
	public void notifyException(final ResultListener.ResultStatus result, final Exception ex) {
		dismissProgress();
		updatePinDisplay("");
		AlertHelper.showDismissableDialog(this, "", ex.getMessage());
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard to the front and clears any activities
	 * above it. finish then closes this screen in case it was outside that stack.
	 */
	@Override
	public void restartDashboard() {
		Intent intent = new Intent(this, DashboardTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}
}
