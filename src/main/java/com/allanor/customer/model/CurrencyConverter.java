/*
 * Holds a currency pair by numeric id, a conversion rate and a demonination value on top of the
 * shared base fields, unlike CurrencyConversionModel, which names currencies by String. All values
 * are boxed and start null. No method computes with them, so callers read and combine them
 * themselves.
 */
package com.allanor.customer.model;

public class CurrencyConverter extends TransactionBaseModel{
    private Integer baseCurrencyId;
    private Integer counterCurrencyId;
    private Double conversionRate;
    private Double demonination;
    public Integer getBaseCurrencyId(){
        return this.baseCurrencyId;
    }

    public Double getConversionRate() {
        return conversionRate;
    }

    public Integer getCounterCurrencyId() {
        return counterCurrencyId;
    }

    public Double getDemonination() {
        return demonination;
    }

    public void setBaseCurrencyId(Integer baseCurrencyId) {
        this.baseCurrencyId = baseCurrencyId;
    }

    public void setConversionRate(Double conversionRate) {
        this.conversionRate = conversionRate;
    }

    public void setCounterCurrencyId(Integer counterCurrencyId) {
        this.counterCurrencyId = counterCurrencyId;
    }

    public void setDemonination(Double demonination) {
        this.demonination = demonination;
    }
}
