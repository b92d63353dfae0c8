/*
 * Wraps a list of TransactionBaseModel entries on top of its own inherited transaction fields; the
 * list is stored and returned by reference and stays null until set.
 */
package com.allanor.customer.model;

import java.util.List;

public class TxnBaseWrapperModel extends TransactionBaseModel {
    private List<TransactionBaseModel> transactionBaseDTOs;

    public List<TransactionBaseModel> getTransactionBaseDTOs() {
        return this.transactionBaseDTOs;
    }

    public void setTransactionBaseDTOs(List<TransactionBaseModel> transactionBaseDTOs) {
        this.transactionBaseDTOs = transactionBaseDTOs;
    }
}
