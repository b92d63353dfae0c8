/*
 * Holds a currency pair by code text, an exchange rate and a conversion amount on top of the
 * shared base fields. No method derives one value from another, so the amount is not recalculated
 * when the rate changes. The caller must set each value.
 */
package com.allanor.customer.model;

public class CurrencyConversionModel extends TransactionBaseModel {
    private String primaryCurrency;
    private String secondaryCurrency;
    private Double exchangeRate;
    private Double conversionAmount;

    public Double getConversionAmount() {
        return conversionAmount;
    }

    public Double getExchangeRate() {
        return exchangeRate;
    }

    public String getPrimaryCurrency() {
        return primaryCurrency;
    }

    public String getSecondaryCurrency() {
        return secondaryCurrency;
    }

    public void setConversionAmount(Double conversionAmount) {
        this.conversionAmount = conversionAmount;
    }

    public void setExchangeRate(Double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setPrimaryCurrency(String primaryCurrency) {
        this.primaryCurrency = primaryCurrency;
    }

    public void setSecondaryCurrency(String secondaryCurrency) {
        this.secondaryCurrency = secondaryCurrency;
    }
}
