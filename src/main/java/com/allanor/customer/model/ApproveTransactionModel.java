package com.allanor.customer.model;

/** Approve or reject a pending transaction of a group / merchant (isApproved 1 = approve). */
public class ApproveTransactionModel extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public ApproveTransactionModel() {
    }

    public ApproveTransactionModel(int transactionType) {
        super(transactionType);
    }

    private int isApproved;
    private String name;
    private String phone;
    private Integer transactionId;
    private Integer txnType;

    public int getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Integer transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getTxnType() {
        return txnType;
    }

    public void setTxnType(Integer txnType) {
        this.txnType = txnType;
    }
}
