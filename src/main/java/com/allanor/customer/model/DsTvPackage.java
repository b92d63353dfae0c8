/*
 * One package option with its currency, price and name, filled from JSON by Gson.
 */
package com.allanor.customer.model;

import com.google.gson.annotations.SerializedName;

public class DsTvPackage {

    private String currency;

    private Integer price;

    /**
     * Maps the JSON key package, a reserved Java word that cannot name a field, onto this field.
     */
    @SerializedName("package")
    private String pack;

    public String getCurrency() {
        return currency;
    }

    public String getPack() {
        return pack;
    }

    /**
     * Unboxes the Integer price and widens it to long, so a null price makes this call throw
     * NullPointerException.
     */
    public long getPrice() {
        return price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
