/*
 * Builds an add-card form with card number, CVV, expiry and alias fields. onCreateView caps the
 * card number and CVV at resource lengths, and pairs a text watcher with a key listener on the
 * expiry field to add and remove the "/" after the month, coordinated through the slashPending
 * flag. On submit the listener checks the four fields, fills a CardMaintenance model, shows
 * progress and sends it through a WalletRepository whose listener is the host activity, not this
 * fragment. The fragment's own ResultListener methods dismiss progress and show alerts on the UI
 * thread.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CardMaintenance;
import com.allanor.customer.ui.BaseSessionActivity;

import java.util.HashMap;

import app.filter.CharFilter;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

public class AddCardFragment extends BaseDialogFragment implements ResultListener {

	public static final String TAG8 = AddCardFragment.class.getName();

	/**
	 * mobileEdit and mobileLayout hold the card number, as the submit listener reads it from
	 * mobileEdit.
	 */
	public EditText mobileEdit, cvvEdit, expiryEdit, aliasEdit;
	public TextInputLayout mobileLayout, cvvLayout, aliasLayout;  
	/**
	 * While true, the expiry watcher skips adding the slash. Every key event reaching the expiry
	 * field sets it; the watcher clears it when the text is two characters or shorter, and a
	 * delete at length 2 clears it too.
	 */
	public boolean slashPending = false;
	
	public final android.view.View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The card number and CVV in full, the expiry as MM/YY and an alias, else the field's error.
			String cardNumber = mobileEdit.getText().toString().trim();
			// Each check returns on the first failure, so only one field shows an error per tap.
			String cvv = cvvEdit.getText().toString().trim();
			String expiry = expiryEdit.getText().toString().trim();
			String alias = aliasEdit.getText().toString().trim();
			// The length filter caps the field at CARDNUMBER_LENGTH, so only a full-length number
			// passes; the CVV check works the same way.
			if (cardNumber.length() < getResources().getInteger(R.integer.CARDNUMBER_LENGTH)) {
				mobileLayout.setError(getString(R.string.card_number_incomplete));
				return;
			}
			if (cvv.length() < getResources().getInteger(R.integer.CVV_LENGTH)) {
				cvvLayout.setError(getString(R.string.cvv_incomplete));
				return;
			}
			// Month 01 to 12, a slash and two digits: "07/27" passes, while "13/27" and "7/27"
			// fail. The expiry layout is found through getView because it is not kept in a field.
			if (!expiry.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
				((TextInputLayout) getView().findViewById(R.id.input_layout_dateofexpiry)).setError(getString(R.string.expiry_invalid));
				return;
			}
			// The alias is only checked for being non-empty after trimming.
			if (alias.length() == 0) {
				aliasLayout.setError(getString(R.string.card_alias_missing));
				return;
			}
			// Add card (transaction type 40): the host activity gets the answer and shows the receipt.
			CardMaintenance model = new CardMaintenance();
			model.setCardNumber(cardNumber);
			model.setCvv(cvv);
			model.setExpiryDate(expiry);
			model.setCardAlias(alias);
			((BaseSessionActivity) getActivity()).showProgress(getActivity(), getString(R.string.add_card_txt));
			WalletRepository repository = new WalletRepository();
			repository.listener = (ResultListener) getActivity();
			try {
				// The type is set after fillTransactionFields, so the model always ends up with
				// type 40.
				repository.fillTransactionFields(model);
				model.setTransactionType(40);
				EotWalletApplication.setModelToTakeAction(model);
				HashMap<String, String> params = new HashMap<>();
				params.put("applicationId", EotWalletApplication.instance.getAppId());
				// The request carries the application id as its only extra parameter.
				repository.sendRequest(model, "rest/service/addCard", params, false);
			} catch (Exception e) {
				// Failures while building or sending go to the activity's notifyFailure, which is
				// left to close the progress shown above.
				repository.listener.notifyFailure(ResultStatus.FAILED, e.getMessage());
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_add_card, container, false);
        ((TextView)rootView.findViewById(R.id.featureHeader)).setText("Add Card");

		mobileLayout = rootView.findViewById(R.id.input_layout_mobileId);
		mobileLayout.setErrorEnabled(true);
		mobileEdit = rootView.findViewById(R.id.mobileidedittext);
		String hint1 = StringResources.get(27);
		mobileLayout.setHint( hint1);
		mobileEdit.setLongClickable(false);
		
		cvvLayout = rootView.findViewById(R.id.input_layout_cvv2);
		cvvLayout.setErrorEnabled(true);
		cvvEdit = rootView.findViewById(R.id.cvv2edittext);
		String hint2 = StringResources.get(28);
		cvvLayout.setHint(hint2);
		cvvEdit.setLongClickable(false);
		
		// setting input filters
		CharFilter inputFilterCharacter = new CharFilter(false);

		// Card number input passes CharFilter and then a cap of CARDNUMBER_LENGTH characters.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CARDNUMBER_LENGTH));
		InputFilter[] inputFilerArray = { inputFilterCharacter, lengthFilter };

		mobileEdit.setFilters(inputFilerArray);

		InputFilter.LengthFilter lengthFilter2 = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CVV_LENGTH));
		InputFilter[] inputFilerArray2 = { new CharFilter(false), lengthFilter2 };
		cvvEdit.setFilters(inputFilerArray2);
		
		cvvEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				int textCount = arg0.length();
				// The CVV error is cleared only when the field is emptied, not when it reaches
				// full length.
				if(textCount == 0)
					cvvLayout.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// expiry
		TextInputLayout expiryLayout = rootView.findViewById(R.id.input_layout_dateofexpiry);
		expiryLayout.setErrorEnabled(true);
		expiryEdit = rootView. findViewById(R.id.dateofexpiryedittext);
		expiryEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				if(slashPending){

					int count = arg0.length();
					// Two characters or fewer means the month is being edited again, so the flag
					// is dropped.
					if(count == 2 || count < 2)
						slashPending = false;
				}
				else{

					int count = arg0.length();
					// append the separator once the month is typed
					if(count == 2 && arg3 > arg2){
						// arg3 > arg2 means characters were added, not removed: typing "2" after
						// "1" makes "12" and then "12/". The nested setText call sees length 3, so
						// it does not append again.
						String editString = expiryEdit.getText().toString().trim()+"/";  
						expiryEdit.setText(editString);
						// setText moves the cursor to the start, so it is put back at the end.
						expiryEdit.setSelection(expiryEdit.getText().toString().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		expiryEdit.setOnKeyListener(new View.OnKeyListener() {  

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Set for every key, key down and key up alike, not only for delete.
				slashPending = true; 
				if( keyCode == KeyEvent.KEYCODE_DEL ) {  

					String val = expiryEdit.getText().toString().trim();
					int count = val.length();
					// Deleting at length 2 cuts the text to its first character by hand and
					// consumes the event, so the default delete does not also run; "12" becomes
					// "1".
					if(count == 2){

						slashPending = false;
						
						val = val.substring(0, 1);
						expiryEdit.setText(val);
						expiryEdit.setSelection(expiryEdit.getText().toString().length());
						return true;
					}
				}  
				return false;  
			}  
		});

		// The expiry hint is a fixed string, unlike the other hints, which come from
		// StringResources.
		String expiryString = "Card Expiry (MM/YY)";

		expiryLayout.setHint(expiryString);

		expiryEdit.setLongClickable(false);
		
		aliasLayout = rootView.findViewById(R.id.input_layout_cardalias);
		aliasLayout.setErrorEnabled(true);
		aliasEdit = rootView.findViewById(R.id.cardaliasedittext);
		String hint4 = StringResources.get(374);
		aliasLayout.setHint(hint4);
		aliasEdit.setLongClickable(false);
		
		// submit button
		Button submitButton = rootView.findViewById(R.id.button_submit);
		submitButton.setOnClickListener(submitListener);
		// Button text comes from StringResources.get(1).
		submitButton.setText(StringResources.get(1));
		submitButton.setEnabled(true);

		return rootView;
	}

	@Override
	public void notifyResult(final ResultStatus status, final Object result) {
		// Result callbacks may arrive off the main thread, so dialog work is posted to the UI
		// thread.
		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				dismissProgress();
				BaseModel model = (BaseModel) result;
				// Only a FAILED status shows the model's description; other statuses just close
				// progress.
				if(status == ResultStatus.FAILED){
					AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), model.getMessageDescription());
				}
			}});
	}

	@Override
	public void notifyFailure(final ResultStatus status, final String message) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				dismissProgress();
				if(status == ResultStatus.FAILED){
					AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), message);
				}
			}
		});
	}

	@Override
	public void notifyUpdate(String title, String message) {
		// Delegates to showRetryDialog inherited from BaseDialogFragment.
		showRetryDialog(title, message);
	}

	@Override
	public void onDialogClick(DialogInterface dialog, int which, int ref) {
		
	}

	@Override
	public void notifyException(final ResultStatus status, final Exception e) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissProgress();
				// An exception always shows an alert, whatever the status.
				AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), e.getMessage());
			}
		});
	}
}
