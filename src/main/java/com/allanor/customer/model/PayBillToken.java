/*
 * Mutable holder for one bill payment's token data: an amount and currency, a meter name and
 * number, a token number, two key-change token strings, a partner id, and a transaction id and
 * date. Every field starts null and is set or read only through its own getter and setter. Nothing
 * here validates or derives values, so whatever fills the object decides which fields hold data.
 */
package com.allanor.customer.model;

import java.util.Date;

public class PayBillToken {

	private Double amount;
	
	private String currency;
	
	private String keyChangeToken1;
	
	private String keyChangeToken2;
	
	private String meterName;
	
	private String meterNumber;
	
	private Integer partnerId;
	
	private String tokenNumber;
	
	/**
	 * java.util.Date is mutable, and the getter and setter both pass the same object through, so a
	 * caller that changes the returned Date also changes this token's date.
	 */
	private Date transactionDate;
	
	private Long transactionId;

	public Double getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getKeyChangeToken1() {
		return keyChangeToken1;
	}

	public String getKeyChangeToken2() {
		return keyChangeToken2;
	}

	public String getMeterName() {
		return meterName;
	}

	public String getMeterNumber() {
		return meterNumber;
	}

	public Integer getPartnerId() {
		return partnerId;
	}

	public String getTokenNumber() {
		return tokenNumber;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public Long getTransactionId() {
		return transactionId;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setKeyChangeToken1(String keyChangeToken1) {
		this.keyChangeToken1 = keyChangeToken1;
	}

	public void setKeyChangeToken2(String keyChangeToken2) {
		this.keyChangeToken2 = keyChangeToken2;
	}

	public void setMeterName(String meterName) {
		this.meterName = meterName;
	}

	public void setMeterNumber(String meterNumber) {
		this.meterNumber = meterNumber;
	}

	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}

	public void setTokenNumber(String tokenNumber) {
		this.tokenNumber = tokenNumber;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionId(Long transactionId) {
		this.transactionId = transactionId;
	}
}
