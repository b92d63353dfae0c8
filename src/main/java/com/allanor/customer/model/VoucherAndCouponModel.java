/*
 * Standalone bean for a voucher or coupon entry; it does not extend the transaction models, and
 * the accessor names mirror its snake_case field names.
 */
package com.allanor.customer.model;

public class VoucherAndCouponModel {


    private String code;
    private String description;
    /**
     * Only stored; nothing here compares a purchase amount against it.
     */
    private Double min_purchase_amount;
    private String name;
    private String used_at;
    /**
     * A Long kept as given; no expiry check happens in this class, and used_at is a String rather
     * than a number.
     */
    private Long valid_till;

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    public Double getMin_purchase_amount() {
        return this.min_purchase_amount;
    }

    public String getName() {
        return this.name;
    }

    public String getUsed_at() {
        return this.used_at;
    }

    public Long getValid_till() {
        return this.valid_till;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMin_purchase_amount(Double min_purchase_amount) {
        this.min_purchase_amount = min_purchase_amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed_at(String used_at) {
        this.used_at = used_at;
    }

    public void setValid_till(Long valid_till) {
        this.valid_till = valid_till;
    }
}
