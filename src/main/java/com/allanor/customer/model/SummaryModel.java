/*
 * Carries the customer summary for review: three document strings (address proof, photo and ID
 * proof) and a list of name and value pairs.
 */
package com.allanor.customer.model;

import java.io.Serializable;
import java.util.List;

public class SummaryModel implements Serializable {

    private String addressProof;

    private String customerPhoto;

    private String idProof;

    /**
     * The summaries list has no initial value, so it stays null until setSummaries is called.
     * Callers that loop over getSummaries must allow for null.
     */
    private List<Summary> summaries;

    public String getAddressProof() {
        return addressProof;
    }

    public String getCustomerPhoto() {
        return customerPhoto;
    }

    public String getIdProof() {
        return idProof;
    }

    public List<Summary> getSummaries() {
        return summaries;
    }

    public void setAddressProof(String addressProof) {
        this.addressProof = addressProof;
    }

    public void setCustomerPhoto(String customerPhoto) {
        this.customerPhoto = customerPhoto;
    }

    public void setIdProof(String idProof) {
        this.idProof = idProof;
    }

    public void setSummaries(List<Summary> summaries) {
        this.summaries = summaries;
    }

    /**
     * Summary is static, so it can be created without a SummaryModel instance. Its only
     * constructor takes both name and value, and no no-arg constructor is declared, so every
     * instance is created with both values given.
     */
    public static class Summary implements Serializable {

        private String summaryName;

        private String summaryValue;

        public Summary(String summaryName, String summaryValue) {
            super();
            this.summaryName = summaryName;
            this.summaryValue = summaryValue;
        }

        public String getSummaryName() {
            return summaryName;
        }

        public String getSummaryValue() {
            return summaryValue;
        }

        public void setSummaryName(String summaryName) {
            this.summaryName = summaryName;
        }

        public void setSummaryValue(String summaryValue) {
            this.summaryValue = summaryValue;
        }
    }
}
