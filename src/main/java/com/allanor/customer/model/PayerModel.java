/*
 * Adds a numeric country code, a payer id, a provider name, a receiver currency and a destination
 * country string to TransactionBaseModel, with no logic of its own. countryCode is a boxed
 * Integer, so it reads null until set, and unboxing it to int before then throws a
 * NullPointerException.
 */
package com.allanor.customer.model;

public class PayerModel extends TransactionBaseModel {
	
	private Integer countryCode;
	
	private String payerId;
	
	private String providerName;
	
	private String receiverCurrency;
	
	private String toCountry;

	public Integer getCountryCode() {
		return countryCode;
	}

	public String getPayerId() {
		return payerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getReceiverCurrency() {
		return receiverCurrency;
	}

	public String getToCountry() {
		return toCountry;
	}

	public void setCountryCode(Integer countryCode) {
		this.countryCode = countryCode;
	}

	public void setPayerId(String payerId) {
		this.payerId = payerId;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setReceiverCurrency(String receiverCurrency) {
		this.receiverCurrency = receiverCurrency;
	}

	public void setToCountry(String toCountry) {
		this.toCountry = toCountry;
	}
}
