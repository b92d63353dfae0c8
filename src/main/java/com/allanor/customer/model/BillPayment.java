/*
 * Carries the data of one bill payment on top of the shared TransactionBaseModel fields: amount,
 * customer and consumer, biller, due and extension dates, payment type, and a map of biller types
 * with one selected id. Every method is a plain getter or setter that stores or returns the value
 * as given, with no checks. Any boxed field can therefore be null.
 */
package com.allanor.customer.model;

import java.util.LinkedHashMap;

public class BillPayment extends TransactionBaseModel {
    private Double billAmount;
    private String customerId;
    private String consumerName;
    private String billerId;
    private String billerName;
    /**
     * Due and extension dates are held as Long numbers, not Date objects, and nothing in this
     * class converts or compares them.
     */
    private Long paymentDueDate;
    private Long paymentExtensionDate;
    private Integer paymentType;

    /**
     * LinkedHashMap keeps keys in insertion order, so toString and any iteration list biller types
     * in the order they were put; e.g. put(2, "Water") then put(1, "Power") prints {2=Water,
     * 1=Power}.
     */
    private LinkedHashMap<Integer, String> billerTypes;
    /**
     * Primitive int, so an unset value reads as 0 rather than null, unlike the boxed fields above.
     */
    private int billerTypeId;

    public Double getBillAmount() {
        return billAmount;
    }

    public String getBillerId() {
        return billerId;
    }

    public String getBillerName() {
        return billerName;
    }

    public int getBillerTypeId() {
        return billerTypeId;
    }

    public LinkedHashMap<Integer, String> getBillerTypes() {
        return billerTypes;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Long getPaymentDueDate() {
        return paymentDueDate;
    }

    public Long getPaymentExtensionDate() {
        return paymentExtensionDate;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setBillAmount(Double billAmount) {
        this.billAmount = billAmount;
    }

    public void setBillerId(String billerId) {
        this.billerId = billerId;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public void setBillerTypeId(int billerTypeId) {
        this.billerTypeId = billerTypeId;
    }

    public void setBillerTypes(LinkedHashMap<Integer, String> billerTypes) {
        this.billerTypes = billerTypes;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPaymentDueDate(Long paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public void setPaymentExtensionDate(Long paymentExtensionDate) {
        this.paymentExtensionDate = paymentExtensionDate;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String toString() {
        // Base-class text comes first, directly followed by this class's fields in declaration
        // order; billerTypes prints through the map's own toString.
        return "BillPayment{" +
                super.toString() +
                "billAmount=" + billAmount +
                ", customerId='" + customerId + '\'' +
                ", consumerName='" + consumerName + '\'' +
                ", billerId='" + billerId + '\'' +
                ", billerName='" + billerName + '\'' +
                ", paymentDueDate=" + paymentDueDate +
                ", paymentExtensionDate=" + paymentExtensionDate +
                ", paymentType=" + paymentType +
                ", billerTypes=" + billerTypes +
                ", billerTypeId=" + billerTypeId +
                '}';
    }
}
