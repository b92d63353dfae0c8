package com.allanor.customer.model;

/** Airtime top-up for the customer's own or another phone. */
public class AirTimeModel extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public AirTimeModel() {
    }

    public AirTimeModel(int transactionType) {
        super(transactionType);
    }

    private String mobile;
    private String name;
    private boolean forceRetry;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getForceRetry() {
        return forceRetry;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }
}
