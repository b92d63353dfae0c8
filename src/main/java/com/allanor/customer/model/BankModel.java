package com.allanor.customer.model;

import java.io.Serializable;

import java.io.Serializable;

/** A remittance bank / payer of the international remittance screens. */
public class BankModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public BankModel() {
    }

    private String bankName;
    private String mfsBankCode;
    private String payerId;
    private String receiverCurrency;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMfsBankCode() {
        return mfsBankCode;
    }

    public void setMfsBankCode(String mfsBankCode) {
        this.mfsBankCode = mfsBankCode;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public String getReceiverCurrency() {
        return receiverCurrency;
    }

    public void setReceiverCurrency(String receiverCurrency) {
        this.receiverCurrency = receiverCurrency;
    }
}
