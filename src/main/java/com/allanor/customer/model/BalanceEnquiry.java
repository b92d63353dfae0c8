package com.allanor.customer.model;

/** Balance enquiry (rest/txn/balanceEnquiry, type 30): the answer's available balance. */
public class BalanceEnquiry extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public BalanceEnquiry() {
    }

    public BalanceEnquiry(int transactionType) {
        super(transactionType);
    }

    private Double availableBalance;

    public Double getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(Double availableBalance) {
        this.availableBalance = availableBalance;
    }
}
