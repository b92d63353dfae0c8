package com.allanor.customer.model;

/** Add / delete a linked bank account (rest/service/addBankAccount 37, deleteBankAccount 38). */
public class AccountMaintenance extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public AccountMaintenance() {
    }

    public AccountMaintenance(int transactionType) {
        super(transactionType);
    }

    private String bankAccountAlias;
    private String bankAccountNumber;

    public String getBankAccountAlias() {
        return bankAccountAlias;
    }

    public void setBankAccountAlias(String bankAccountAlias) {
        this.bankAccountAlias = bankAccountAlias;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    private String bankCode;
    private String branchCode;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }
}
