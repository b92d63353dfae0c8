// Written from its callers (missing from the first commit): TestOptionAdapter (option 23) starts it;
// ClickHandler(1) validates the form and opens the PIN screen, DispatchHandler(2) reports the package request,
// ActivityResultHandler is the retry dialog's listener (proceed / finish).
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;
import com.allanor.customer.model.DsTvModel;
import com.allanor.customer.model.DsTvPackage;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.listeners2.ActivityResultHandler;
import app.listeners2.ClickHandler;
import app.listeners2.DispatchHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository2;
import app.ui.AlertHelper;
import fr.ganfra.materialspinner.MaterialSpinner;
import storage.ApiResult;

/**
 * DSTV recharge: loads the DSTV packages (transaction 151, request 1510), lets the customer enter
 * and confirm the smart card number and pick a package; ClickHandler(1) then puts a DsTvModel in
 * the slot and TransactionPinDialogActivity (key 20) sends rest/dstv/rechargeDstv.
 */
public class DSTVActivity extends BaseSessionActivity {

    public static final int DEFAULT_FLAG = 0;
    /** The path of the package list request (not named anywhere else in the app's code). */
    public static final String PACKAGES_PATH = "rest/dstv/fetchDstvPackages";

    public int pinRequestCode = 120;
    public Binding binding;
    public TextInputLayout errorLayout;
    public MaterialSpinner errorSpinner;
    public EditText errorField;
    /** Spinner label -> package name and -> price, filled from the package list. */
    public HashMap<String, String> packageNames = new LinkedHashMap<>();
    public HashMap<String, String> packagePrices = new LinkedHashMap<>();
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TransactionRepository2 repository;

    /** The views ClickHandler reads. */
    public static class Binding {
        public LinearLayout root;
        public TextInputLayout cardNumberLayout, confirmCardLayout, remarksLayout;
        public EditText cardNumber, confirmCardNumber, remarks;
        public MaterialSpinner packageSpinner;
        public Button payButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getString(R.string.recharge_dstv_txt));
        root.addView(toolbar);

        binding = new Binding();
        binding.root = root;
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        root.addView(form);

        binding.cardNumberLayout = new TextInputLayout(this);
        binding.cardNumber = new EditText(this);
        binding.cardNumber.setHint("Smart card number");
        binding.cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        binding.cardNumberLayout.addView(binding.cardNumber);
        form.addView(binding.cardNumberLayout);

        binding.confirmCardLayout = new TextInputLayout(this);
        binding.confirmCardNumber = new EditText(this);
        binding.confirmCardNumber.setHint("Confirm smart card number");
        binding.confirmCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        binding.confirmCardLayout.addView(binding.confirmCardNumber);
        form.addView(binding.confirmCardLayout);

        binding.packageSpinner = new MaterialSpinner(this);
        binding.packageSpinner.setHint("Package");
        form.addView(binding.packageSpinner);

        binding.remarksLayout = new TextInputLayout(this);
        binding.remarks = new EditText(this);
        binding.remarks.setHint(getString(R.string.remarks_txt));
        binding.remarksLayout.addView(binding.remarks);
        form.addView(binding.remarksLayout);

        binding.payButton = new Button(this);
        binding.payButton.setText(getString(R.string.proceed_txt));
        binding.payButton.setOnClickListener(new ClickHandler(this, 1));
        form.addView(binding.payButton);

        setContentView(scroll);
        ScreenLayouts.showActionBar(this, toolbar);

        repository = new TransactionRepository2(resultLiveData);
        resultLiveData.observe(this, new DispatchHandler(this, 2));
        proceed();
    }

    /** Asks the server for the DSTV packages; the answer comes to notifyResult or showErrorMessage. */
    public void proceed() {
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.fetching)));
        DsTvModel model = new DsTvModel();
        repository.fillTransactionFields(model);
        model.setApplicationId(EotWalletApplication.instance.getAppId());
        model.setTransactionType(151);
        model.setRequestType(1510);
        EotWalletApplication.setModelToTakeAction(model);
        HashMap<String, String> header = new HashMap<>();
        header.put("applicationId", EotWalletApplication.instance.getAppId());
        repository.sendRequest(model, PACKAGES_PATH, header, false);
    }

    /** A failed package request: retry (proceed) or leave the screen. */
    public void showErrorMessage(String message) {
        hideProgress();
        AlertHelper.showCancelableDialog(this, "", message, getString(R.string.retry_txt),
                getString(R.string.cancel_txt), new ActivityResultHandler(this, DEFAULT_FLAG), false);
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        hideProgress();
        if (!(result instanceof DsTvModel)) {
            return;
        }
        DsTvModel model = (DsTvModel) result;
        ArrayList<DsTvPackage> packages = model.getData();
        packageNames.clear();
        packagePrices.clear();
        ArrayList<String> labels = new ArrayList<>();
        if (packages != null) {
            for (DsTvPackage dsTvPackage : packages) {
                String label = dsTvPackage.getPack() + " " + dsTvPackage.getPrice()
                        + (dsTvPackage.getCurrency() != null ? " " + dsTvPackage.getCurrency() : "");
                labels.add(label);
                packageNames.put(label, dsTvPackage.getPack());
                packagePrices.put(label, String.valueOf(dsTvPackage.getPrice()));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.packageSpinner.setAdapter(adapter);
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        if (status == ResultListener.ResultStatus.SUCCESS) {
            super.notifyFailure(status, message);
        } else {
            showErrorMessage(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pinRequestCode && resultCode == RESULT_OK) {
            finish();
        }
    }
}
