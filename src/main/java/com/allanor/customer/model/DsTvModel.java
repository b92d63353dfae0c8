/*
 * Carries a DsTv request on top of TransactionBaseModel. It holds the card serial number, the list
 * of DsTvPackage options, and the plan the user picked, with the plan's package name and price
 * kept as text.
 */
package com.allanor.customer.model;

import java.util.ArrayList;

public class DsTvModel extends TransactionBaseModel {
    private String cardSerialNo;
    /**
     * Starts as an empty list, so getData returns null only after setData(null). getData hands out
     * the live list, so a caller that adds to it changes this model.
     */
    private ArrayList<DsTvPackage> data = new ArrayList<>();
    private String selectedPlan;
    private String packageName;
    private String selectedPlanPrice;

    public String getCardSerialNo() {
        return cardSerialNo;
    }

    public ArrayList<DsTvPackage> getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSelectedPlan() {
        return selectedPlan;
    }

    public String getSelectedPlanPrice() {
        return selectedPlanPrice;
    }

    public void setCardSerialNo(String cardSerialNo) {
        this.cardSerialNo = cardSerialNo;
    }

    public void setData(ArrayList<DsTvPackage> data) {
        this.data = data;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelectedPlan(String selectedPlan) {
        this.selectedPlan = selectedPlan;
    }

    public void setSelectedPlanPrice(String selectedPlanPrice) {
        this.selectedPlanPrice = selectedPlanPrice;
    }
}
