package com.allanor.customer.model;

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
