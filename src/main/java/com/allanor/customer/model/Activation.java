package com.allanor.customer.model;

/** Activation and PIN login (rest/act/activate): the PIN entered, kept in the slot while the request runs. */
public class Activation extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public Activation() {
    }

    public Activation(int transactionType) {
        super(transactionType);
    }

    private String activationPin;

    public String getActivationPin() {
        return activationPin;
    }

    public void setActivationPin(String activationPin) {
        this.activationPin = activationPin;
    }
}
