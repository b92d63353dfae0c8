/*
 * Builds a form for linking a bank account to the wallet. onCreateView loads a bank-to-branch map
 * from WalletRepository and fills the bank spinner with short names. It wires the account number,
 * alias and submit button only when at least one bank was loaded. Picking a bank in onItemSelected
 * finds that bank's branch list by short name and refills the branch spinner; picking a branch
 * sets selectedBranch. The submit listener checks the spinners and fields in a fixed order, packs
 * the values and the branch's codes into an AccountMaintenance model held on EotWalletApplication,
 * and asks the host AddAccountActivity to send it. The ResultListener callbacks move to the UI
 * thread, dismiss progress and show an alert on failure.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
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
import com.allanor.customer.model.AccountMaintenance;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.ui.AddAccountActivity;

import app.delivery.ActivityConfig;
import app.error.CodedException;
import app.filter.CharFilter;
import logging.Logger2;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddBankAccountFragment extends BaseDialogFragment implements View.OnTouchListener, ResultListener, AdapterView.OnItemSelectedListener {

	/**
	 * Tag passed to Logger2 by the validation and text watcher log lines.
	 */
	public static final String TAG7 = AddBankAccountFragment.class.getName();

	/**
	 * Branch list of the bank currently picked in the bank spinner; onItemSelected replaces it on
	 * each bank choice, and the branch choice searches it by name.
	 */
	public List<MasterData.Branch> branches;
    /**
     * Set only by a branch choice; submit reads both the branch code and the bank code from it.
     */
    public MasterData.Branch selectedBranch;
    /**
     * Insertion-ordered map from loadBanksWithBranches; its key order fixes the order of
     * bankNames, which is how a spinner position is matched back to a bank.
     */
    public LinkedHashMap<MasterData.Bank, List<MasterData.Branch>> banksToBranches;

	public Button submitButton;
	public EditText accountNumberEdit, aliasEdit;
	public ArrayAdapter<String> bankAdapter, branchAdapter;
	public MaterialSpinner banksSpinner, branchesSpinner;
	/**
	 * Names shown in the two spinners, in the same order as the map keys and the branches list.
	 */
	public String[] bankNames, branchNames;

	public TextInputLayout accountNumberLayout, aliasLayout;

	/**
	 * Time of the last accepted submit tap, on the elapsedRealtime clock, used to drop double
	 * taps.
	 */
	public long lastClickMillis = 0;

	public final android.view.View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps less than 1000 ms after the last accepted one are ignored; for example,
			// accepted at 5000, a tap at 5600 is dropped and a tap at 6100 goes through.
			// elapsedRealtime keeps counting across wall-clock changes.
			if (SystemClock.elapsedRealtime() - lastClickMillis < 1000) {
				return;
			}
			lastClickMillis = SystemClock.elapsedRealtime();
			
			boolean flag = true;

			// StringResources.get(330) is the single entry a spinner gets when nothing could be
			// listed, so matching it means there is no bank to choose.
			if (banksSpinner.getSelectedItem().toString().equals(StringResources.get(330))){
				banksSpinner.setError("Banks is not available");
				flag = false;
			}
            else if(banksSpinner.getSelectedItemPosition()==0){
                // Position 0 is treated as no choice; real banks start at position 1.
                banksSpinner.setError("Please select bank.");
                flag = false;
            }
			else if (branchesSpinner.getSelectedItem().toString().equals(StringResources.get(330))){
				// The branch spinner holds the same placeholder when the chosen bank has no
				// branches.
				branchesSpinner.setError("Branches is not available.");
				flag = false;
			}
            else if(branchesSpinner.getSelectedItemPosition()==0){
                branchesSpinner.setError("Please select branch.");
                flag = false;
            }
			else if(accountNumberEdit != null && accountNumberEdit.getText().toString().trim().length() == 0){
				// The checks form one else-if chain, so only the first failing field gets an error
				// per tap.
				accountNumberLayout.setError("Please enter Account Number.");
				flag = false;
			}
			else if(accountNumberEdit.getText().toString().trim().length() < getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH)){
				// The length filter caps input at ACCOUNT_NO_LENGTH, so in practice only a number
				// of exactly that length passes.
				accountNumberLayout.setError("Account number is incomplete.");
				flag = false;
			}
			else if(aliasEdit != null && aliasEdit.getText().toString().trim().length() == 0){
				aliasLayout.setError("Please enter account alias.");
				flag = false;
			}

			// Any failed check returns here, leaving its error text visible on the field.
			if(!flag){
				Logger2.log(TAG7,"User data not valid so going to return from ValidateAndDoDirectTransfer");
				return;
			}

			else{
				try {

                    // Values are trimmed before they go into the model, matching the trimmed
                    // lengths checked above.
                    String accNo = accountNumberEdit.getText().toString().trim();
                    String alias = aliasEdit.getText().toString().trim();

                    AccountMaintenance model = new AccountMaintenance();
                    model.setBankAccountNumber(accNo);
                    model.setBankAccountAlias(alias);
                    // Both codes come from the selected branch, not from the bank spinner.
                    model.setBranchCode(selectedBranch.getBranchCode());
                    model.setBankCode(selectedBranch.getBankCode());

                    // The model is placed on the application before the call below;
                    // sendAddAccountRequest takes no argument, so this shared slot is the only
                    // hand-off shown.
                    EotWalletApplication.setModelToTakeAction(model);
                    // Send Add Account Request
                    ((AddAccountActivity)getActivity()).sendAddAccountRequest();
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a failed cast of the host activity, is shown in a
					// dismissable dialog.
					AlertHelper.showDismissableDialog(getActivity(), StringResources.get(366), e.getMessage());
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_add_account, container, false);
        TextView tv = rootView.findViewById(R.id.featureHeader);
        // The header title comes from the host activity's mode, so the host must be an
        // AddAccountActivity.
        tv.setText(new ActivityConfig(((AddAccountActivity)getActivity()).mode).getTitle());

		try {
            WalletRepository loader = new WalletRepository();
            // A CodedException here is printed and skipped, leaving bankNames null so the form
            // falls back to the placeholder.
            banksToBranches = loader.loadBanksWithBranches();
			if(banksToBranches!= null && banksToBranches.size() > 0){
                Set<MasterData.Bank> banks = banksToBranches.keySet();
                // Walks the keys in map order; a map of banks A then B gives bankNames ["A", "B"].
                Iterator<MasterData.Bank> itBanks = banks.iterator();
                int len = banks.size();
                if(len > 0)
                    bankNames = new String[len];
                int n = 0;
                while(itBanks.hasNext()){
                    MasterData.Bank bank = itBanks.next();
                    bankNames[n++] = bank.getBankShortName();
                }
			}
		} catch (CodedException e) {
			e.printStackTrace();
		}

        banksSpinner = rootView.findViewById(R.id.banksspinner);
		// One listener serves both spinners; onItemSelected tells them apart by view id.
		banksSpinner.setOnItemSelectedListener(this);
        branchesSpinner = rootView.findViewById(R.id.branchesspinner);
        branchesSpinner.setOnItemSelectedListener(this);
		accountNumberLayout = rootView.findViewById(R.id.input_layout_acc_number);
		aliasLayout = rootView.findViewById(R.id.input_layout_alias_name);

		// Build bank list
		if(bankNames==null){
			// With no banks loaded the spinner shows only the placeholder, and the account field,
			// alias field and submit button are left unwired.
			bankAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{StringResources.get(330).trim()});
			bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			banksSpinner.setAdapter(bankAdapter);
		}
		else {
            bankAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bankNames);
            bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            banksSpinner.setAdapter(bankAdapter);

            // acc number
            accountNumberLayout.setErrorEnabled(true);
            accountNumberEdit = rootView.findViewById(R.id.acc_number_edittext);
            String hint1 = StringResources.get(46);
            accountNumberLayout.setHint( hint1);
            accountNumberEdit.setLongClickable(false);
            // Filters run in array order: CharFilter first, then a cap of ACCOUNT_NO_LENGTH
            // characters.
            InputFilter.LengthFilter lengthFilter1 = new InputFilter.LengthFilter(getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH));
            InputFilter inputFilterCharacter = new CharFilter(false);
            InputFilter[] inputFilerArray4 = { inputFilterCharacter, lengthFilter1 };
            accountNumberEdit.setFilters(inputFilerArray4);

            accountNumberEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    int textCount = arg0.length();
                    Logger2.log(TAG7, "Text Count : " + textCount + " : textInputAccNumber : " + getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH));
                    // The error is cleared only once the text reaches the full length, not on
                    // every edit.
                    if (textCount == getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH)) {
                        accountNumberLayout.setError(null);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // alias
            aliasLayout.setErrorEnabled(true);
            aliasEdit = rootView.findViewById(R.id.alias_name_edittext);
            String hint3 = StringResources.get(374);
            aliasLayout.setHint(hint3);
            aliasEdit.setLongClickable(false);

            // submit button
            submitButton = rootView.findViewById(R.id.button_submit);
            submitButton.setOnClickListener(submitListener);
            submitButton.setText(getString(R.string.submit_txt));

            banksSpinner.setFocusable(true);
            banksSpinner.setFocusableInTouchMode(true);
            // The form opens with the bank spinner focused rather than a text field.
            banksSpinner.requestFocus();
        }

		return rootView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		default:
			System.out.println("IN DEFAULT..");
		}
		// Returns false, so the touch event is never consumed and passes on to other handlers.
		return false;
	}
	
	@Override
	public void notifyResult(final ResultStatus status, final Object result) {
		// Results may arrive off the main thread; the dialog work is posted to the UI thread,
		// which needs the fragment still attached to an activity.
		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				dismissProgress();
				// Only a FAILED status shows the model's description; any other status just closes
				// the progress dialog.
				BaseModel model = (BaseModel) result;
				if (status == ResultStatus.FAILED) {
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
				if (status == ResultStatus.FAILED) {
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
				// Unlike the other callbacks, an exception always shows an alert, whatever the
				// status.
				AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), e.getMessage());
			}
		});
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        // Picking a bank rebuilds the branch spinner; picking a branch only records the choice.
        if(parent.getId() == R.id.banksspinner) {

            // Set Branches
            int index = banksSpinner.getSelectedItemPosition();
            // Position 0 means no bank chosen, so the branch spinner gets only the placeholder.
            if(index > 0) {
                // Spinner position n maps to bankNames[n - 1]; position 2 gives bankNames[1], the
                // second map key.
                String item = bankNames[banksSpinner.getSelectedItemPosition() - 1];
                // Cleared first so a failed lookup cannot leave the previous bank's branches in
                // use.
                branches = null;
                if (banksToBranches != null && banksToBranches.size() > 0) {
                    Iterator<Map.Entry<MasterData.Bank, List<MasterData.Branch>>> iterator = banksToBranches.entrySet().iterator();
                    Map.Entry<MasterData.Bank, List<MasterData.Branch>> entry;
                    MasterData.Bank bank;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        bank = entry.getKey();
                        // Matched by short name; if two banks share a name, the first in map order
                        // wins.
                        if (bank.getBankShortName().equals(item)) {
                            branches = entry.getValue();
                            break;
                        }
                    }
                }
                // A missing or empty branch list also falls back to the placeholder entry.
                if (branches != null && branches.size() > 0) {
                    int len = branches.size();
                    branchNames = new String[len];
                    for (int n = 0; n < len; ++n) {
                        branchNames[n] = branches.get(n).getBranchName();
                    }
                    branchAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, branchNames);
                } else {
                    branchAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{StringResources.get(330).trim()});
                }
            } else {
                branchAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{StringResources.get(330).trim()});
            }
            branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A new adapter replaces all branch options each time a bank is picked.
            branchesSpinner.setAdapter(branchAdapter);

        }

        else if(parent.getId() == R.id.branchesspinner && branchesSpinner.getSelectedItemPosition() > 0){

            //1. Set selectedBranch
            String item = branchNames[branchesSpinner.getSelectedItemPosition() - 1];
            // The name found at position n - 1 of branchNames is matched against the branch list.
            MasterData.Branch branch = null;
            // If branches is null or empty this search is skipped and selectedBranch becomes null
            // below.
            if (branches != null && branches.size() > 0) {
                for (MasterData.Branch b : branches) {
                    if (b.getBranchName().equals(item)) {
                        branch = b;
                        break;
                    }
                }
                // keep the previous selection when the name is not in the list
                if (branch == null) {
                    return;
                }
            }
            // Reached with a matching branch, or with null when there was no branch list.
            selectedBranch = branch;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
