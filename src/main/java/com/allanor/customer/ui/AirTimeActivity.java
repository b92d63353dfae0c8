// Written from its callers (missing from the first commit): TestOptionAdapter (option 4) and
// CategoriesFragment start it; ClickHandler(0) and ActivityClickListener forward its button clicks to onClick,
// RadioSelectionListener(0) switches between the customer's own number and another one, DispatchHandler(0)
// reports its request results.
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;
import com.allanor.customer.model.AirTimeModel;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.MasterData;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import app.listeners.ActivityRequestCodes;
import app.listeners2.ClickHandler;
import app.listeners2.DispatchHandler;
import app.listeners2.RadioSelectionListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;
import ui.binding.FormViewBinding;
import util.StringResources;
import app.ui2.ParserUtils;

/**
 * Buy airtime for the customer's own number or another one: the form fills an AirTimeModel
 * (mobile, name, amount, paying wallet account), which TransactionPinDialogActivity (key 21)
 * confirms with the PIN and sends as the top-up (rest/txn/topUp, 80), showing the receipt.
 */
public class AirTimeActivity extends BaseSessionActivity implements View.OnClickListener {

    public static final int PIN_REQUEST_CODE = 121;

    /** The form's views (a FormViewBinding, as RadioSelectionListener reads it). */
    public Object binding;
    public SelfOption selfOption = new SelfOption();
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TransactionRepository repository;
    public EditText amountEdit;
    public TextInputLayout amountLayout;

    /** Whether the top-up is for the customer's own number (RadioSelectionListener sets it). */
    public static class SelfOption {
        public boolean self = true;

        public void setSelf(boolean self) {
            this.self = self;
        }

        public boolean isSelf() {
            return self;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new DispatchHandler(this, 0));

        ScrollView scroll = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        scroll.addView(root);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getString(R.string.buy_air_time_title));
        root.addView(toolbar);

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        root.addView(form);

        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton selfButton = new RadioButton(this);
        selfButton.setId(View.generateViewId());
        selfButton.setText("My number");
        RadioButton otherButton = new RadioButton(this);
        otherButton.setId(View.generateViewId());
        otherButton.setText("Other number");
        radioGroup.addView(selfButton);
        radioGroup.addView(otherButton);
        form.addView(radioGroup);

        TextInputLayout mobileLayout = new TextInputLayout(this);
        EditText mobileEdit = new EditText(this);
        mobileEdit.setHint(getString(R.string.mobile_number));
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileLayout.addView(mobileEdit);
        form.addView(mobileLayout);

        TextInputLayout nameLayout = new TextInputLayout(this);
        EditText nameEdit = new EditText(this);
        nameEdit.setHint(getString(R.string.name_txt));
        nameLayout.addView(nameEdit);
        form.addView(nameLayout);

        amountLayout = new TextInputLayout(this);
        amountEdit = new EditText(this);
        amountEdit.setHint(getString(R.string.amount_txt));
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountLayout.addView(amountEdit);
        form.addView(amountLayout);

        Button submit = new Button(this);
        submit.setId(R.id.btn_submit);
        submit.setText(getString(R.string.proceed_txt));
        submit.setOnClickListener(new ClickHandler(this, 0));
        form.addView(submit);

        setContentView(scroll);
        ScreenLayouts.showActionBar(this, toolbar);

        binding = new FormViewBinding(root, radioGroup, selfButton, mobileLayout, mobileEdit, nameLayout, nameEdit,
                amountLayout, amountEdit, submit, toolbar);
        radioGroup.setOnCheckedChangeListener(new RadioSelectionListener(this, 0));
        // own number first: the listener fills the customer's number and name
        radioGroup.check(selfButton.getId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_submit) {
            return;
        }
        FormViewBinding form = (FormViewBinding) binding;
        form.secondInputLayout.setError(null);
        amountLayout.setError(null);
        String mobile = form.secondEdit.getText().toString().trim();
        String name = form.thirdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() < 9) {
            form.secondInputLayout.setError(getString(R.string.please_enter_valid_mobile_txt));
            return;
        }
        double amount = ParserUtils.amountOf(amountEdit.getText());
        if (amount <= 0) {
            amountLayout.setError(getString(R.string.please_enter_amount_txt));
            return;
        }
        hideKeyboard(this, v.getWindowToken());
        AirTimeModel model = new AirTimeModel();
        model.setMobile(mobile);
        model.setName(name);
        model.setAmount(amount);
        model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
        List<MasterData.Account> accounts = repository.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
        if (accounts != null && accounts.size() > 0) {
            model.setAccountAlias(accounts.get(0).getAccountAlias());
            model.setAliasType(accounts.get(0).getAccountAliasType());
        }
        EotWalletApplication.setModelToTakeAction(model);
        Intent intent = new Intent(this, TransactionPinDialogActivity.class);
        intent.putExtra("key", 21);
        startActivityForResult(intent, PIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PIN_REQUEST_CODE && resultCode == RESULT_OK) {
            // the PIN screen showed the receipt: the top-up is done
            finish();
        }
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        hideProgress();
        if (result instanceof BaseModel && ((BaseModel) result).getSuccessResponse() != null) {
            AlertHelper.showDismissableDialog(this, StringResources.get(812), ((BaseModel) result).getSuccessResponse());
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        hideProgress();
        if (status == ResultListener.ResultStatus.FAILED || status == ResultListener.ResultStatus.EXCEPTION) {
            AlertHelper.showDismissableDialog(this, StringResources.get(811), message);
        } else {
            super.notifyFailure(status, message);
        }
    }
}
