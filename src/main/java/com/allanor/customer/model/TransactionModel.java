/*
 * Extends the base transaction bean with an approval flag and a list of pending transactions, and
 * uses Gson's SerializedName annotations to bind JSON keys to the fields. Each element of the list
 * is an inner ListOfPendingTxn record with its own amount, charge, party and status fields,
 * separate from the inherited ones on the enclosing model. Several JSON keys differ from the Java
 * names, so renaming a field keeps the wire format, but changing an annotation value changes it.
 */
package com.allanor.customer.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TransactionModel extends TransactionBaseModel {

    /**
     * Bound to the JSON key isApproved; it is an Integer, so an absent key leaves it null.
     */
    @SerializedName("isApproved")
    private Integer isApproved;


    /**
     * Bound to the JSON key list rather than to the field name; stays null when the key is absent
     * or nothing is set, so callers must check before iterating.
     */
    @SerializedName("list")
    private List<ListOfPendingTxn> listOfPendingTxn = null;

    public Integer getIsApproved() {
        return this.isApproved;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ListOfPendingTxn> getListOfPendingTxn() {
        return this.listOfPendingTxn;
    }

    public void setIsApproved(Integer isApproved) {
        this.isApproved = isApproved;
    }

    public void setListOfPendingTxn(List<ListOfPendingTxn> listOfPendingTxn) {
        this.listOfPendingTxn = listOfPendingTxn;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing TransactionModel; outside
     * code creates one with outer.new ListOfPendingTxn().
     */
    public class ListOfPendingTxn {

        @SerializedName("agentCode")
        private String agentCode;

        /**
         * Per-entry amount, unrelated to the enclosing model's inherited amount field.
         */
        @SerializedName("amount")
        private Double amount;

        @SerializedName("customerAccount")
        private String customerAccount;

        @SerializedName("customerAccountType")
        private Long customerAccountType;

        /**
         * Read from the JSON key agentName, though the field and its accessors are called name.
         */
        @SerializedName("agentName")
        private String name;

        @SerializedName("phone")
        private String phone;

        @SerializedName("referenceId")
        private String referenceId;

        @SerializedName("referenceType")
        private Integer referenceType;

        @SerializedName("serviceCharge")
        private Double serviceCharge;

        /**
         * Held as a Long with no conversion here; the getter returns the raw number.
         */
        @SerializedName("transactionDate")
        private Long transactionDate;

        /**
         * Read from the JSON key pendingTxnRecordId and exposed through getTransactionId and
         * setTransactionId.
         */
        @SerializedName("pendingTxnRecordId")
        private Integer transactionId;

        @SerializedName("transactionStatus")
        private Integer transactionStatus;

        /**
         * The JSON key transactionType maps here; the accessors use the shorter txnType name.
         */
        @SerializedName("transactionType")
        private Integer txnType;

        /**
         * The JSON key agentType maps to this field, exposed as getType and setType.
         */
        @SerializedName("agentType")
        private String type;

        public ListOfPendingTxn() {
        }

        public String getAgentCode() {
            return this.agentCode;
        }

        public Double getAmount() {
            return this.amount;
        }

        public String getCustomerAccount() {
            return this.customerAccount;
        }

        public Long getCustomerAccountType() {
            return this.customerAccountType;
        }

        public String getName() {
            return this.name;
        }

        public String getPhone() {
            return this.phone;
        }

        public String getReferenceId() {
            return this.referenceId;
        }

        public Integer getReferenceType() {
            return this.referenceType;
        }

        public Double getServiceCharge() {
            return this.serviceCharge;
        }

        public Long getTransactionDate() {
            return this.transactionDate;
        }

        public Integer getTransactionId() {
            return this.transactionId;
        }

        public Integer getTransactionStatus() {
            return this.transactionStatus;
        }

        public Integer getTxnType() {
            return this.txnType;
        }

        public String getType() {
            return this.type;
        }

        public void setAgentCode(String agentCode) {
            this.agentCode = agentCode;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setCustomerAccount(String customerAccount) {
            this.customerAccount = customerAccount;
        }

        public void setCustomerAccountType(Long customerAccountType) {
            this.customerAccountType = customerAccountType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public void setReferenceType(Integer referenceType) {
            this.referenceType = referenceType;
        }

        public void setServiceCharge(Double serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public void setTransactionDate(Long transactionDate) {
            this.transactionDate = transactionDate;
        }

        public void setTransactionId(Integer transactionId) {
            this.transactionId = transactionId;
        }

        public void setTransactionStatus(Integer transactionStatus) {
            this.transactionStatus = transactionStatus;
        }

        public void setTxnType(Integer txnType) {
            this.txnType = txnType;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
