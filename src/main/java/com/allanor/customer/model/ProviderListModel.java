/*
 * Groups a country code, one ExchangeRate record and an array of Provider entries on top of
 * TransactionBaseModel. ExchangeRate and Provider are non-static inner classes, so each instance
 * belongs to an enclosing ProviderListModel and is created as outer.new ExchangeRate() or
 * outer.new Provider().
 */
package com.allanor.customer.model;

import java.io.Serializable;

public class ProviderListModel extends TransactionBaseModel{

	private String countryCode;
	
	private ExchangeRate exangeRate;
	
	/**
	 * Starts as an empty array rather than null, so a loop over getRemittanceProviders() runs zero
	 * times instead of failing until the setter replaces it. The setter keeps the caller's array
	 * itself, not a copy.
	 */
	private Provider[] remittanceProviders = new Provider[0];

	public String getCountryCode() {
		return countryCode;
	}
	
	public ExchangeRate getExangeRate() {
		return exangeRate;
	}
	
	public Provider[] getRemittanceProviders() {
		return remittanceProviders;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setExangeRate(ExchangeRate exangeRate) {
		this.exangeRate = exangeRate;
	}
	
	public void setRemittanceProviders(Provider[] remittanceProviders) {
		this.remittanceProviders = remittanceProviders;
	}
	
	public class ExchangeRate{
		/**
		 * The rate is kept as text, so a caller must parse it before doing any arithmetic.
		 */
		private String rate;
		private String receiver_currency;
		private String responseStatus;
		private String sender_currency;
		
		public String getRate() {
			return rate;
		}
		public String getReceiver_currency() {
			return receiver_currency;
		}
		public String getResponseStatus() {
			return responseStatus;
		}
		public String getSender_currency() {
			return sender_currency;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		public void setReceiver_currency(String receiver_currency) {
			this.receiver_currency = receiver_currency;
		}
		public void setResponseStatus(String responseStatus) {
			this.responseStatus = responseStatus;
		}
		public void setSender_currency(String sender_currency) {
			this.sender_currency = sender_currency;
		}
	}
	
	public class Provider implements Serializable{
		
		private String providers;

		public String getProviders() {
			return providers;
		}

		public void setProviders(String providers) {
			this.providers = providers;
		}
	}
}
