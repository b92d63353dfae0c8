package com.allanor.customer.model;

/** Airtime top-up (rest/txn/topUp, type 80): the operator chosen. */
public class TopUp extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public TopUp() {
    }

    public TopUp(int transactionType) {
        super(transactionType);
    }

    private String operatorName;

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    private Long operatorId;

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }
}
