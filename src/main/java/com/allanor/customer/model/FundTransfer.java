/*
 * Adds only the payee's mobile number to the fields of TransactionBaseModel. The number is free
 * text and is not checked here.
 */
package com.allanor.customer.model;

/**
 * Model represents request for fund transfer
 *
 */
public class FundTransfer extends TransactionBaseModel {
    private String payeeMobileNumber;

    public String getPayeeMobileNumber() {
        return payeeMobileNumber;
    }

    public void setPayeeMobileNumber(String payeeMobileNumber) {
        this.payeeMobileNumber = payeeMobileNumber;
    }
}
