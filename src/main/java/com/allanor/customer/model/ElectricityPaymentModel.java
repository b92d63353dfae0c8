/*
 * Carries an electricity bill payment on top of TransactionBaseModel. It holds display fields such
 * as biller and customer name, the meter number and payment type, the bill id, and the token data
 * returned once bill details are fetched. All state is plain fields with direct accessors and no
 * checks.
 */
package com.allanor.customer.model;

import java.util.List;

/**
 * Model represents request for pay electricity bill
 */
public class ElectricityPaymentModel extends TransactionBaseModel {
	/**
	 * A primitive int, so it reads 0 until set, and nothing here bounds it.
	 */
	private int pageNo;
	// for display
	private String billerName;
	private String name;
	private String meterNumber;
	private String paymentType;

	private String payBillId;

	//token send after fetching bill_details
	private String tokenNumber;
	private String transactionId;
	/**
	 * Has no initial value, so getPayBillTokenList returns null until set. The setter stores the
	 * caller's list as given, so later changes to that list show through this model.
	 */
	private List<PayBillToken> payBillTokenList;

	public String getBillerName() {
		return billerName;
	}

	public String getMeterNumber() {
		return meterNumber;
	}

	public String getName() {
		return name;
	}

	public int getPageNo() {
		return pageNo;
	}

	public String getPayBillId() {
		return payBillId;
	}

	public List<PayBillToken> getPayBillTokenList() {
		return payBillTokenList;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getTokenNumber() {
		return tokenNumber;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setBillerName(String billerName) {
		this.billerName = billerName;
	}

	public void setMeterNumber(String meterNumber) {
		this.meterNumber = meterNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPayBillId(String payBillId) {
		this.payBillId = payBillId;
	}

	public void setPayBillTokenList(List<PayBillToken> payBillTokenList) {
		this.payBillTokenList = payBillTokenList;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setTokenNumber(String tokenNumber) {
		this.tokenNumber = tokenNumber;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
