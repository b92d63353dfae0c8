/*
 * Lets the user pick a saved payee, enter an amount and optional remarks, and then hands a
 * filled-in Payee to the host PayeeFundTransferActivity. The fragment loads payees from
 * WalletRepository in onCreateView and fills the spinner with their aliases, hiding the form when
 * the list is null. Spinner position 0 counts as no choice, so position p maps to items[p - 1] and
 * payeeList.get(p - 1). The submit handler debounces taps, checks the network, validates the
 * choice and amount, and copies fields from the shared FundTransfer model onto the payee before
 * calling showFragment(53). onSaveInstanceState saves the spinner position, amount and
 * currentSelected for onCreateView to restore, and restoringSelection stops onItemSelected from
 * wiping the restored amount.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.Payee;
import com.allanor.customer.ui.DirectFundTransferActivity;
import com.allanor.customer.ui.PayeeFundTransferActivity;
import com.allanor.customer.ui.fragments.DirectFundTransferFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import app.delivery.ActivityConfig;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import app.error.CodedException;
import app.ui.AlertHelper;
import app.filter.CharFilter;
import logging.Logger2;
import util.StringResources;
import util.DateUtils;

import java.util.List;
import app.ui2.ParserUtils;

public class PayeeFundTransferFragment extends BaseDialogFragment implements View.OnTouchListener,
		AdapterView.OnItemSelectedListener,ResultListener {

	public static final String TAG14 = DirectFundTransferFragment.class.getName();
	/**
	 * Position 0 counts as no payee chosen; submit and onTouch both check for it.
	 */
	public MaterialSpinner SP_aliasall;
	public ArrayAdapter<String> adapter;
	/**
	 * items[i] is the alias of payeeList.get(i), so both share the p - 1 index used for spinner
	 * positions.
	 */
	public String items[];
	public EditText amountedittext, et_remarks;
	public TextInputLayout input_layout_amount, inputremarkslayout;
	public List<Payee> payeeList;
	/**
	 * The alias last chosen, kept across recreation through the saved state.
	 */
	public String currentSelected = "";
	/**
	 * elapsedRealtime of the last accepted submit tap, used for the 800 ms debounce.
	 */
	public long mLastClickTime = 0;
	/**
	 * Set just before the saved selection is applied, and cleared by the next onItemSelected call.
	 */
	private boolean restoringSelection = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View payeefund_layout = inflater.inflate(
				R.layout.fargment_payee_transfer_fund, container, false);
		getArguments().getInt("e7.k");
		try {

			// If this throws CodedException, payeeList keeps its previous value, which is null on
			// the first creation, and the empty form below is shown.
			payeeList = (new WalletRepository()).loadPayees();

			if(payeeList != null) {
				// An empty list gives an empty items array, and the form is still shown because
				// only null takes the empty branch.
				items = new String[payeeList.size()];
				for (int i = 0; i < payeeList.size(); i++) {

					items[i] = payeeList.get(i).getPayeeAlias();
				}
			}
		} catch (CodedException ex) {
			ex.printStackTrace();
		}

		SP_aliasall = (MaterialSpinner) payeefund_layout
				.findViewById(R.id.payeeSpinner);
		input_layout_amount = (TextInputLayout) payeefund_layout
				.findViewById(R.id.input_layout_amount);
		et_remarks = payeefund_layout
				.findViewById(R.id.et_remarks);
		inputremarkslayout = payeefund_layout
				.findViewById(R.id.input_layout_remarks);
		Button b_submit = (Button) payeefund_layout
				.findViewById(R.id.button_submit);

		TextView tvScreenTitle = payeefund_layout
				.findViewById(R.id.featureHeader);
		// The host must be a PayeeFundTransferActivity, whose transferType picks the header title.
		ActivityConfig ac = new ActivityConfig(((PayeeFundTransferActivity)this.getActivity()).transferType);
		tvScreenTitle.setText(ac.getTitle());

		// With no payees the form is hidden, so the amount field's listeners, its filters and the
		// submit listener below are never set up.
		if (payeeList == null) {
			// The spinner gets a single trimmed entry from StringResources.get(330), and the
			// submit check compares the selected item with that string.
			adapter = new ArrayAdapter<>(this.getActivity(),
					android.R.layout.simple_spinner_item,
					new String[] { StringResources.get(330).trim() });
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			SP_aliasall.setAdapter(adapter);
			// The amount field is looked up in both branches, so onSaveInstanceState can always
			// read it.
			amountedittext = (EditText) payeefund_layout
					.findViewById(R.id.amountedittext);
			SP_aliasall.setEnabled(false);
			input_layout_amount.setVisibility(View.GONE);
			inputremarkslayout.setVisibility(View.GONE);
			b_submit.setVisibility(View.GONE);
			AlertHelper.showDismissableDialog(this.getActivity(),
					"Alert",
					"You do not have any payee");
		} else {
			adapter = new ArrayAdapter<>(this.getActivity(),
					android.R.layout.simple_spinner_item, items);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			SP_aliasall.setEnabled(true);
			SP_aliasall.setAdapter(adapter);
			SP_aliasall.setOnItemSelectedListener(this);
			amountedittext = (EditText) payeefund_layout
					.findViewById(R.id.amountedittext);
			// Touches go to onTouch, which blocks the field until a payee is chosen.
			amountedittext.setOnTouchListener(this);
			amountedittext.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Any non-empty text clears the amount error.
					if (s.length() > 0) {
						input_layout_amount.setError(null);

					}
				}
			});
			String amountHint = StringResources.get(55);
			input_layout_amount.setHint(amountHint);
			amountedittext.setLongClickable(false);
			// setFilters replaces any filters declared in the layout, so CharFilter(false) and the
			// AMOUNT_LENGTH cap are the only ones applied.
			InputFilter[] filtersTab = new InputFilter[2];
			filtersTab[0] = new CharFilter(false);
			filtersTab[1] = new InputFilter.LengthFilter(getResources()
					.getInteger(R.integer.AMOUNT_LENGTH));
			amountedittext.setFilters(filtersTab);
			b_submit.setOnClickListener(submitListener);
			b_submit.setText(StringResources.get(1));
			b_submit.setEnabled(true);
			SP_aliasall.setFocusable(true);
			SP_aliasall.setFocusableInTouchMode(true);
			// Focus starts on the spinner so the payee is chosen before the amount.
			SP_aliasall.requestFocus();
			if (savedInstanceState != null) {
				// The flag must be set before setSelection so the selection callback that follows
				// leaves the restored amount alone.
				restoringSelection = true;
				SP_aliasall.setSelection(savedInstanceState
						.getInt("spinnerSelectedVal"));
				amountedittext.setText(savedInstanceState
						.getString("amountValue"));
				currentSelected = savedInstanceState
						.getString("currentSelected");

			}
		}
		return payeefund_layout;
	}

	public final View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// preventing double click
			if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			if (connectivityManager.getActiveNetworkInfo() == null) {
				AlertHelper.showDismissableDialog(
						PayeeFundTransferFragment.this.getActivity(),
						StringResources.get(809),
						StringResources.get(810));
			} else {
				boolean valid = true;
				// The checks stop at the first failure, so each tap shows at most one error: no
				// payees, no payee chosen, an empty amount, then an amount that
				// ParserUtils.amountOf reads as 0.
				if (SP_aliasall.getSelectedItem().toString()
						.equals(StringResources.get(330))) {
					SP_aliasall.setError(getString(R.string.payee_not_available));
					valid = false;
				} else if (SP_aliasall.getSelectedItemPosition() == 0) {
					SP_aliasall.setError(StringResources.get(841));
					valid = false;

				} else if (amountedittext.getText().toString().trim().length() == 0) {
					input_layout_amount.setError(StringResources.get(304));
					valid = false;
				} else if (ParserUtils.amountOf(amountedittext.getText()) == 0) {
					input_layout_amount.setError(StringResources.get(301));
					valid = false;

				}
				if (!valid) {
					Logger2
							.debug(
									TAG14,
									"User data not valid so going to return from ValidateAndDoDirectTransfer");
					return;
				} else {
					int selectedItem = SP_aliasall.getSelectedItemPosition();

					// Position p maps to payee p - 1, so position 2 selects the first... second
					// entry, payeeList.get(1).
					Payee payee = payeeList.get(selectedItem - 1);

					String amount = DateUtils.getText(amountedittext);

					try {
						hideKeyboard(
								PayeeFundTransferFragment.this.getActivity(),
								amountedittext.getWindowToken());
						// The shared model must be a FundTransfer; its alias type and account
						// alias are copied onto the payee, and its request type is set to 56.
						FundTransfer ft = (FundTransfer) EotWalletApplication
								.getModelToTakeAction();
						ft.setRequestType(56);
						payee.setAliasType(ft.getAliasType());
						payee.setAccountAlias(ft.getAccountAlias());
						// If parsing throws, the catch below only prints the stack trace, and the
						// screen stays as it is.
						payee.setAmount(Double.parseDouble(amount));
						payee.setRemarks(et_remarks.getText()
								.toString());
						// Blank remarks are replaced with "Send Money" after the raw text is
						// stored.
						if(TextUtils.isEmpty(et_remarks.getText())){
							payee.setRemarks("Send Money");
						}
						((PayeeFundTransferActivity)PayeeFundTransferFragment.this.getActivity()).payee =payee;
						System.out.println("fundTransfer = " + ft.getRemarks());

						((PayeeFundTransferActivity) PayeeFundTransferFragment.this.getActivity())
								.showFragment(53);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

		/**
		 * Only a SUCCESS reply with transaction type 54 moves on. It copies the remarks onto the
		 * returned FundTransfer, makes that the shared model and shows fragment 53. Other types
		 * only dismiss the progress, and FAILED shows the model's message description.
		 */
		@Override
		public void notifyResult(ResultListener.ResultStatus status,
			final Object obj) {

		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				// The cast runs before the status check, so obj must be a BaseModel or null for
				// every status.
				BaseModel baseModel = (BaseModel) obj;
				if (status == ResultStatus.SUCCESS) {
					if (baseModel.getTransactionType() == 54) {

						FundTransfer ft = (FundTransfer) baseModel;

						System.out.println("et_remarks.getText().toString() = "
								+ et_remarks.getText().toString());
						ft.setRemarks(et_remarks.getText().toString());
						System.out.println("fundTransfer = " + ft.getRemarks());
						String serverMsg = ft.getSuccessResponse();

						if (serverMsg != null)
							Log.d(TAG14, "Server Msg : " + serverMsg);

						EotWalletApplication.setModelToTakeAction(ft);
						((PayeeFundTransferActivity) PayeeFundTransferFragment.this
								.getActivity()).showFragment(53);

					}
				} else if (status == ResultStatus.FAILED) {
					AlertHelper.showDismissableDialog(PayeeFundTransferFragment.this.getActivity(),
							StringResources.get(811),
							baseModel.getMessageDescription());
				}
			}
		});

	}

	/**
	 * Only FAILED shows a dialog; any other status only dismisses the progress.
	 */
	@Override
	public void notifyFailure(ResultListener.ResultStatus status,
							  final String message) {

		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				if (status == ResultStatus.FAILED) {
					AlertHelper.showDismissableDialog(PayeeFundTransferFragment.this.getActivity(),
							StringResources.get(811),
							message);
				}
			}
		});

	}

	@Override
	public void notifyUpdate(String title, final String message) {
		showRetryDialog(title,message);
	}

	@Override
	public void onDialogClick(DialogInterface dialog, int which, int index) {

	}

	@Override
	public void notifyException(ResultListener.ResultStatus status,
			final Exception e) {

		// Exceptions dismiss the progress and show the exception message under the shared failure
		// title.
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();

				AlertHelper.showDismissableDialog(PayeeFundTransferFragment.this.getActivity(),
						StringResources.get(811),
						e.getMessage());
			}
		});

	}

	/**
	 * Any selection, even re-picking the same payee or position 0, clears the amount and its
	 * error, except the selection restored after recreation. currentSelected only changes when a
	 * different alias is chosen.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The flag is used up by the first callback after a restore, so the amount set in
			// onCreateView is not cleared. Later selections clear it as usual.
			if (restoringSelection) {
				restoringSelection = false;
				return;
			}
			if (SP_aliasall.getSelectedItemPosition() != 0) {
				if (!currentSelected.trim().equals(
						items[SP_aliasall.getSelectedItemPosition() - 1])) {

					amountedittext.setText("");
					currentSelected = items[SP_aliasall.getSelectedItemPosition() - 1];
					input_layout_amount.setError(null);
				} else {

					amountedittext.setText("");
					input_layout_amount.setError(null);
				}
			} else {

				amountedittext.setText("");
				input_layout_amount.setError(null);
			}
		} catch (Exception e) {
			// The exception message is used as both the dialog title and its text.
			AlertHelper.showDismissableDialog(this.getActivity(),
					e.getMessage(),
					e.getMessage());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touching the amount field while no payee is chosen shows an error, moves focus to the
		// spinner and returns true to use up the touch. Every other touch returns false, so the
		// field handles it normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (view == amountedittext) {
				if (SP_aliasall.getSelectedItemPosition() == 0) {
					if (view == amountedittext) {
						input_layout_amount.setError(StringResources.get(841));
					}
					SP_aliasall.requestFocusFromTouch();
					System.out.println("IN DEFAULT..");
					return true;
				}

			}

		}
		System.out.println("IN DEFAULT..");
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// These keys are read back in onCreateView only when the payee list is not null. The
		// amount is saved trimmed.
		outState.putInt("spinnerSelectedVal",
				SP_aliasall.getSelectedItemPosition());
		outState.putString("amountValue", amountedittext.getText().toString()
				.trim());
		outState.putString("currentSelected", currentSelected);
	}

}
