/*
 * Holds a list of saved transactions, each typed as the TransactionBaseModel base. The list is
 * null until setFavouriteTxnList stores one, and it is kept as given.
 */
package com.allanor.customer.model;

import java.util.List;

public class FavouriteTxnModel extends TransactionBaseModel {
    private static final long serialVersionUID = -5266038078307243125L;
    private List<TransactionBaseModel> favouriteTxnList;

    public List<TransactionBaseModel> getFavouriteTxnList() {
        return favouriteTxnList;
    }

    public void setFavouriteTxnList(List<TransactionBaseModel> favouriteTxnList) {
        this.favouriteTxnList = favouriteTxnList;
    }
}
