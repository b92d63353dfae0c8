/*
 * Carries the beneficiary mobile number, unit count and unit rate for this transaction type,
 * alongside the fields inherited from TransactionBaseModel.
 */
package com.allanor.customer.model;

public class NileBetModel extends TransactionBaseModel {

    private String beneficiaryMobileNumber;
    /**
     * Uses primitive types, so an unset unit count or rate reads as 0 rather than null.
     */
    private long nileBatUnit;
    private int unitRate;

    public String getBeneficiaryMobileNumber() {
        return beneficiaryMobileNumber;
    }

    public long getNileBatUnit() {
        return nileBatUnit;
    }

    public int getUnitRate() {
        return unitRate;
    }

    public void setBeneficiaryMobileNumber(String beneficiaryMobileNumber) {
        this.beneficiaryMobileNumber = beneficiaryMobileNumber;
    }

    public void setNileBatUnit(long nileBatUnit) {
        this.nileBatUnit = nileBatUnit;
    }

    public void setUnitRate(int unitRate) {
        this.unitRate = unitRate;
    }
}
