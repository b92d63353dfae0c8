/*
 * Pairs a partner with its list of tax categories. It declares getters only, so its fields stay
 * null unless they are filled some other way.
 */
package com.allanor.customer.model;

import java.util.List;

public class TaxCategoryModelResponse extends TransactionBaseModel{
	public String getPartnerId() {
		return partnerId;
	}
	public String getPartnerName() {
		return partnerName;
	}
	public List<TaxCategoryModel> getListTaxCategory() {
		return listTaxCategory;
	}
	private String partnerId;
	private String partnerName;

	private List<TaxCategoryModel> listTaxCategory;
}
