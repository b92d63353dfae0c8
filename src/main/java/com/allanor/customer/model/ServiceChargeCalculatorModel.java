/*
 * Carries the inputs to a service-charge calculation: application type, banking type, transaction
 * type and amount. The class does no calculation of its own.
 */
package com.allanor.customer.model;

public class ServiceChargeCalculatorModel extends TransactionBaseModel{
	
	/**
	 * applicationType and txnBankingType are primitive ints and default to 0. txnTypeId and
	 * txnAmount are boxed and stay null if never set, so callers that unbox them can fail.
	 */
	public int getApplicationType() { 
		return applicationType;
	}

	public Double getTxnAmount() {
		return txnAmount;
	}

	public int getTxnBankingType() {
		return txnBankingType;
	}

	public Integer getTxnTypeId() {
		return txnTypeId;
	}

	public void setApplicationType(int applicationType) {
		this.applicationType = applicationType;
	}

	public void setTxnAmount(Double txnAmount) {
		this.txnAmount = txnAmount;
	}

	public void setTxnBankingType(int txnBankingType) {
		this.txnBankingType = txnBankingType;
	}

	public void setTxnTypeId(Integer txnTypeId) {
		this.txnTypeId = txnTypeId;
	}

	private int applicationType;
	private Double txnAmount;
	private int txnBankingType;
	private Integer txnTypeId;
}
