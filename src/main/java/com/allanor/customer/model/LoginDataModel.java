/*
 * Adds login data to the fields inherited from TransactionBaseModel: a password, a wallet customer
 * id and three int codes, each read and written directly through its accessor.
 */
package com.allanor.customer.model;

public class LoginDataModel extends TransactionBaseModel {
    private String password;
    /**
     * The three int codes are primitives, so each reads 0 until set and a reader cannot tell an
     * unset code from an explicit 0.
     */
    private int userType;
    private int applicationStatus;
    private int customerStatus;
    private String walletCustomerId;

    public int getApplicationStatus() {
        return applicationStatus;
    }

    public int getCustomerStatus() {
        return customerStatus;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
    }

    public String getWalletCustomerId() {
        return walletCustomerId;
    }

    public void setApplicationStatus(int applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public void setCustomerStatus(int customerStatus) {
        this.customerStatus = customerStatus;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWalletCustomerId(String walletCustomerId) {
        this.walletCustomerId = walletCustomerId;
    }
}
