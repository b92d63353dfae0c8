package com.allanor.customer.model;

import android.view.View;

import java.io.Serializable;

import java.io.Serializable;

/** A group member who authorises a group-account transaction with an OTP (view = its form row). */
public class GroupAuthMember implements Serializable {

    private static final long serialVersionUID = 1L;

    public GroupAuthMember() {
    }

    private String mobileNumber;
    private String otp;
    private transient View view;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
