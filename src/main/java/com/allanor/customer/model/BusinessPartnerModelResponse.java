/*
 * Wraps partner data returned to a caller: a list of BusinessPartnerModel results plus a single
 * BusinessPartnerModel in message, on top of the shared base fields.
 */
package com.allanor.customer.model;

import java.util.List;

public class BusinessPartnerModelResponse extends TransactionBaseModel {
	private static final long serialVersionUID = 1461278775409142455L;
	/**
	 * Public fields and accessors reach the same storage. The list is kept by reference, so edits
	 * to it show through getResults.
	 */
	public List<BusinessPartnerModel> results;
    public BusinessPartnerModel message;

    public BusinessPartnerModel getMessage() {
        return message;
    }

    public List<BusinessPartnerModel> getResults() {
        return results;
    }

    public void setMessage(BusinessPartnerModel message) {
        this.message = message;
    }

    public void setResults(List<BusinessPartnerModel> results) {
        this.results = results;
    }


}
