/*
 * Collects a beneficiary mobile number twice, a unit count and remarks for buying NileBet units at
 * a fixed rate of one unit per SSP. Submitting validates the fields in order and marks the first
 * failure on its input layout. When all checks pass, it stores a NileBetModel in the application
 * and starts the PIN dialog activity, and a successful result closes this screen.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.NileBetModel;

import app.delivery.ArrayUtils;
import util.DateUtils;

public class NileBetActivity extends BaseSessionActivity implements View.OnClickListener {

    public EditText etMobileNumber;
    public EditText etConfirmMobileNumber;
    public EditText etUnits;
    public EditText etRemarks;
    public TextInputLayout tilMobileNumber;
    public TextInputLayout tilConfirmMobileNumber;
    public TextInputLayout tilUnits;
    /**
     * The field and layout of the last validation error, kept so the next submit can clear that
     * error first.
     */
    public EditText currentEditText;
    public TextInputLayout currentInputLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nile_bet);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_nile_bet);
        mToolbar.setTitle("Buy NileBet Units");
        getDelegate().setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        etUnits = (EditText) findViewById(R.id.et_units);
        etRemarks = (EditText) findViewById(R.id.et_remarks);
        TextInputLayout tilRemarks = (TextInputLayout) findViewById(R.id.til_remarks);
        tilUnits = (TextInputLayout) findViewById(R.id.til_units);
        tilMobileNumber = (TextInputLayout) findViewById(R.id.til_mobile_number);
        tilConfirmMobileNumber = (TextInputLayout) findViewById(R.id.til_confirm_mobile_number);
        etMobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        etConfirmMobileNumber = (EditText) findViewById(R.id.et_confirm_mobile_number);

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forces a leading zero: typing "9" makes the text "09" with the cursor at the
                // end; the setText call runs this watcher again, which stops because the text now
                // starts with "0".
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    etMobileNumber.setText("0" + s);
                    etMobileNumber.setSelection(etMobileNumber.getText().length());
                }

                // Any non-empty text clears the error shown on the layout by an earlier submit.
                if (!TextUtils.isEmpty(s)) {
                    tilMobileNumber.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etConfirmMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same leading-zero rule as the first number, so the two fields stay comparable
                // character by character.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    etConfirmMobileNumber.setText("0" + s);
                    etConfirmMobileNumber.setSelection(etConfirmMobileNumber.getText().length());
                }

                if (!TextUtils.isEmpty(s)) {
                    tilConfirmMobileNumber.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView tvUnitRate = (TextView) findViewById(R.id.tv_unit_rate);
        tvUnitRate.setText("1 NileBet Unit = 1 SSP");
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                // Clears the previous error before validating again, because only the failing
                // layout is set below.
                if (currentInputLayout != null) {
                    currentInputLayout.setError(null);
                }

                // Checks run in order and stop at the first failure; each failure names the field
                // and the layout that receive the message.
                String msg = DateUtils.validateMobileNumber(etMobileNumber, this);

                if (msg != null) {
                    currentEditText = etMobileNumber;
                    currentInputLayout = tilMobileNumber;
                } else if (TextUtils.isEmpty(etConfirmMobileNumber.getText())) {
                    msg = "Please confirm mobile number";
                    currentEditText = etConfirmMobileNumber;
                    currentInputLayout = tilConfirmMobileNumber;
                } else if (!etMobileNumber.getText().toString().equalsIgnoreCase(etConfirmMobileNumber.getText().toString())) {
                    msg = "Mobile number does not match";
                    currentEditText = etConfirmMobileNumber;
                    currentInputLayout = tilConfirmMobileNumber;
                } else if (TextUtils.isEmpty(etUnits.getText()) || Long.parseLong(etUnits.getText().toString()) < 1) {
                    msg = "Please enter number of units to buy";
                    currentEditText = etUnits;
                    currentInputLayout = tilUnits;
                } else {

                    NileBetModel model = new NileBetModel();
                    String prefix = ArrayUtils.getPrefix(728);
                    // The sender is the logged-in user's formatted number and the beneficiary is
                    // the entered number, both behind the same prefix.
                    model.setMobileNumber(new StringBuilder(prefix).append(DateUtils.formatMobileNumber(EotWalletApplication.instance.getUserMobile())).toString());
                    model.setBeneficiaryMobileNumber(prefix + DateUtils.getMobileNumber(etMobileNumber));
                    model.setNileBatUnit(Long.parseLong(etUnits.getText().toString()));
                    // Rate 1 matches the one-unit-per-SSP label shown on the screen.
                    model.setUnitRate(1);
                    model.setRemarks(etRemarks.getText().toString());
                    // The model is stored on the application, not put in the intent; the intent
                    // carries only key 19.
                    EotWalletApplication.setModelToTakeAction(model);

                    Intent intent = new Intent(this, TransactionPinDialogActivity.class);
                    intent.putExtra("key", 19);
                    // Request code 123 is matched in onActivityResult.
                    startActivityForResult(intent, 123);
                }

                if (msg != null) {
                    // Reached only when one of the branches above has set a message, so
                    // currentInputLayout and currentEditText are set.
                    currentInputLayout.setError(msg);
                    currentEditText.requestFocus();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123) {
            // Only a successful PIN result closes the form; any other result leaves the entered
            // values in place.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
