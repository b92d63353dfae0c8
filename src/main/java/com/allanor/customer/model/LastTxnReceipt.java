package com.allanor.customer.model;

import java.io.Serializable;
import java.util.List;

import java.io.Serializable;

/** The last transaction receipts of one kind (rest/txn/lastTxnReceipt, type 86). */
public class LastTxnReceipt extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public LastTxnReceipt() {
    }

    public LastTxnReceipt(int transactionType) {
        super(transactionType);
    }

    private List<TransactionRecipt> listOfLastTxnRecipt;
    private int typeOfTxnReceipt;

    public List<TransactionRecipt> getListOfLastTxnRecipt() {
        return listOfLastTxnRecipt;
    }

    public void setListOfLastTxnRecipt(List<TransactionRecipt> listOfLastTxnRecipt) {
        this.listOfLastTxnRecipt = listOfLastTxnRecipt;
    }

    public int getTypeOfTxnReceipt() {
        return typeOfTxnReceipt;
    }

    public void setTypeOfTxnReceipt(int typeOfTxnReceipt) {
        this.typeOfTxnReceipt = typeOfTxnReceipt;
    }

    public class TransactionRecipt implements Serializable {

        private static final long serialVersionUID = 1L;

        private String txnResponse;

        public String getTxnResponse() {
            return txnResponse;
        }

        public void setTxnResponse(String txnResponse) {
            this.txnResponse = txnResponse;
        }

    }
}
