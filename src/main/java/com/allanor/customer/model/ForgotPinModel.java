package com.allanor.customer.model;

/** Forgot PIN (rest/service/forgetPin 129, confirmPin 130): the new PIN and the OTP, both encrypted. */
public class ForgotPinModel extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public ForgotPinModel() {
    }

    public ForgotPinModel(int transactionType) {
        super(transactionType);
    }

    private String newPin;
    private String otp;

    public String getNewPin() {
        return newPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
