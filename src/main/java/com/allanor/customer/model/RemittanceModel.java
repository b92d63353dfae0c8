/*
 * Carries a list of MasterData.Country entries on TransactionBaseModel; the list is null until set
 * and is kept by reference.
 */
package com.allanor.customer.model;

import java.util.List;

public class RemittanceModel extends TransactionBaseModel {

	private List<MasterData.Country> countryModels;

	public List<MasterData.Country> getCountryModels() {
		return countryModels;
	}

	public void setCountryModels(List<MasterData.Country> countryModels) {
		this.countryModels = countryModels;
	}

}
