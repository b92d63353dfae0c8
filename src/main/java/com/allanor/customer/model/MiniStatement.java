/*
 * Holds a mini-statement result on top of the shared transaction fields inherited from
 * TransactionBaseModel: a balance kept as text, a mode code and a list of transaction rows. Rows
 * are TransactionDTO objects, which are inner classes and so can only be created through an
 * existing MiniStatement instance.
 */
package com.allanor.customer.model;

import java.util.ArrayList;

public class MiniStatement extends TransactionBaseModel {

    private String currentBalance;
    /**
     * Starts as an empty list, so a fresh statement reports no rows rather than null, unless the
     * setter later replaces it with null.
     */
    private ArrayList<TransactionDTO> listOfTxn = new ArrayList<TransactionDTO>();
    private Integer txnMode;

    public String getCurrentBalance() {
        return currentBalance;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this statement
     * directly.
     */
    public ArrayList<TransactionDTO> getListOfTxn() {
        return listOfTxn;
    }

    public Integer getTxnMode() {
        return txnMode;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setListOfTxn(ArrayList<TransactionDTO> listOfTxn) {
        // Keeps the caller's list reference as it is, so later changes the caller makes to that
        // list show up here.
        this.listOfTxn = listOfTxn;
    }

    public void setTxnMode(Integer txnMode) {
        this.txnMode = txnMode;
    }

    @Override
    public String toString() {
        // Prints only the transaction list plus the inherited fields, so currentBalance and
        // txnMode never appear in logs built from this method.
        return "MiniStatement{" +
                "listOfTxn=" + listOfTxn +
                "} " + super.toString();
    }

    /**
     * Non-static, so each row keeps a hidden reference to its enclosing statement and must be
     * built as statement.new TransactionDTO().
     */
    public class TransactionDTO {
        private Double amount;
        private Long transDate;
        private String transDesc;
        private String transType;

        public Double getAmount() {
            return amount;
        }

        public Long getTransDate() {
            return transDate;
        }

        public String getTransDesc() {
            return transDesc;
        }

        public String getTransType() {
            return transType;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setTransDate(Long transDate) {
            this.transDate = transDate;
        }

        public void setTransDesc(String transDesc) {
            this.transDesc = transDesc;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        @Override
        public String toString() {
            return "TransactionDTO{" +
                    "amount=" + amount +
                    ", transDate=" + transDate +
                    ", transDesc='" + transDesc + '\'' +
                    ", transType='" + transType + '\'' +
                    '}';
        }
    }

}
