/*
 * Holds one currency's buying and selling rates as a TransactionBaseModel subtype. All three
 * fields are boxed, so each reads null until set, and nothing checks how the two rates relate.
 */
package com.allanor.customer.model;

public class ExchangeRate extends TransactionBaseModel{

    private Double buyingRate;
    private Integer currencyId;
    private Double sellingRate;

    public Double getBuyingRate() {
        return buyingRate;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public Double getSellingRate() {
        return sellingRate;
    }

    public void setBuyingRate(Double buyingRate) {
        this.buyingRate = buyingRate;
    }

    public void setCurrencyId(Integer currencyId) {
        this.currencyId = currencyId;
    }

    public void setSellingRate(Double sellingRate) {
        this.sellingRate = sellingRate;
    }
}
