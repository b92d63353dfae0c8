package com.allanor.customer.model;

import app.listeners.ActivityRequestCodes;

import java.util.HashMap;
import java.util.List;

/** Sale / payment from a customer account: the chosen alias and the customer's accounts by type. */
public class Sale extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public Sale() {
    }

    public Sale(int transactionType) {
        super(transactionType);
    }

    private String customerAccountAlias;
    private int customerAccountAliasType;
    private String customerMobileNumber;
    private HashMap<ActivityRequestCodes.AccountType, List<MasterData.Account>> customerAccounts;

    public String getCustomerAccountAlias() {
        return customerAccountAlias;
    }

    public void setCustomerAccountAlias(String customerAccountAlias) {
        this.customerAccountAlias = customerAccountAlias;
    }

    public int getCustomerAccountAliasType() {
        return customerAccountAliasType;
    }

    public void setCustomerAccountAliasType(int customerAccountAliasType) {
        this.customerAccountAliasType = customerAccountAliasType;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public void setCustomerMobileNumber(String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    public HashMap<ActivityRequestCodes.AccountType, List<MasterData.Account>> getCustomerAccounts() {
        return customerAccounts;
    }

    public void setCustomerAccounts(HashMap<ActivityRequestCodes.AccountType, List<MasterData.Account>> customerAccounts) {
        this.customerAccounts = customerAccounts;
    }
}
