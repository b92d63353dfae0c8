package com.allanor.customer.model;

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
