/*
 * Carries one card's details on top of the shared base fields: number, alias, confirmation code,
 * security code and expiry date. All values are Strings kept exactly as given, with no formatting
 * or validation, so leading zeros in the number or expiry are preserved.
 */
package com.allanor.customer.model;

public class CardMaintenance extends TransactionBaseModel {
    private String cardNumber;
    private String cardAlias;
    private String confirmationCode;
    private String cvv;
    /**
     * Expiry is text, not a date type, so its format is whatever the caller supplies.
     */
    private String expiryDate;
    public String getCardAlias() {
        return cardAlias;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getCvv() {
        return cvv;
    }

    public String getExpiryDate() {
        return expiryDate;
    }



    public void setCardAlias(String cardAlias) {
        this.cardAlias = cardAlias;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
