package com.allanor.customer.ui.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.GroupAuthMember;

import java.util.ArrayList;

import util.DateUtils;

/**
 * The group-account member rows of a payment form (after TransferActivity's
 * addMemberRow): for a group account every payment needs the primary holder's and one member's
 * mobile number with the OTP each received. Each row (primary_account_holder_item) has its own
 * "send OTP" button, whose listener the screen supplies.
 */
public class GroupOtpRows {

    /** Makes the click listener of a row's OTP button for that row's number field. */
    public interface OtpSender {
        View.OnClickListener create(EditText mobileNumber, TextInputLayout mobileLayout);
    }

    public final LinearLayout container;
    public final OtpSender sender;
    public final ArrayList<GroupAuthMember> members = new ArrayList<>();

    public GroupOtpRows(LinearLayout container, OtpSender sender) {
        this.container = container;
        this.sender = sender;
    }

    /** The rows in a new column under the form: hidden, and for a group account filled at once. */
    public static GroupOtpRows under(LinearLayout form, OtpSender sender) {
        LinearLayout column = ScreenLayouts.column(form);
        column.setVisibility(View.GONE);
        GroupOtpRows rows = new GroupOtpRows(column, sender);
        if (EotWalletApplication.instance.isGroupAccount()) {
            rows.addRows();
        }
        return rows;
    }

    /** Adds the primary holder's row and one member's row. */
    public void addRows() {
        container.setVisibility(View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            addRow(i == 0, i);
        }
    }

    public final void addRow(boolean primary, int index) {
        Context context = container.getContext();
        final GroupAuthMember member = new GroupAuthMember();
        View row = LayoutInflater.from(context).inflate(R.layout.primary_account_holder_item, container, false);
        TextView label = row.findViewById(R.id.account_label);
        final EditText mobileNumber = row.findViewById(R.id.et_mobile_number);
        final TextInputLayout mobileLayout = row.findViewById(R.id.til_mobile_number);
        EditText otp = row.findViewById(R.id.et_otp);
        Button otpButton = row.findViewById(R.id.otp_btn);
        otpButton.setOnClickListener(sender.create(mobileNumber, mobileLayout));

        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Numbers are kept with a leading "0".
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileNumber.setText("0" + s);
                    mobileNumber.setSelection(mobileNumber.getText().length());
                }
                mobileLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                member.setMobileNumber(mobileNumber.getText().toString());
            }
        });
        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                member.setOtp(s.toString());
            }
        });

        label.setText(primary ? "Primary A/C holder mobile number" : "Member " + index + " mobile number");
        container.addView(row);
        member.setView(row);
        members.add(member);
    }

    /**
     * Null when every row has a valid number and an OTP and no number repeats; otherwise the
     * message to show.
     */
    public String validate(Context context) {
        for (GroupAuthMember member : members) {
            if (DateUtils.validateMobileNumber(context, member.getMobileNumber()) != null || TextUtils.isEmpty(member.getOtp())) {
                return context.getString(R.string.please_provide_group_member_otp);
            }
        }
        for (int j = 0; j < members.size(); j++) {
            for (int k = j + 1; k < members.size(); k++) {
                if (members.get(k).getMobileNumber().equals(members.get(j).getMobileNumber())) {
                    return context.getString(R.string.member_mob_number_duplicate);
                }
            }
        }
        return null;
    }

    /**
     * One "mobile_encryptedOtp" entry per row (the number in its stored form), in row order, as
     * the server expects them.
     */
    public ArrayList<String> otpHashList() throws app.error.CodedException {
        ArrayList<String> list = new ArrayList<>();
        for (GroupAuthMember member : members) {
            String mobile = DateUtils.formatMobileNumber(member.getMobileNumber());
            list.add(mobile + "_" + EotWalletApplication.instance.cipher.encrypt(member.getOtp()));
        }
        return list;
    }
}
