/*
 * Extends TransactionBaseModel with a payee's bank id, branch id, account number, alias, name and
 * type. All six added fields are boxed or string values that stay null until set. toString
 * combines them with the parent's text.
 */
package com.allanor.customer.model;

public class Payee extends TransactionBaseModel{

	private Integer bankId;
	
	private Long branchId;
	
	private String payeeAccountNumber;
	
	private String payeeAlias;
	
	private String payeeName;
	
	private Integer payeeType;

	public Integer getBankId() {
		return bankId;
	}

	public Long getBranchId() {
		return branchId;
	}

	public String getPayeeAccountNumber() {
		return payeeAccountNumber;
	}

	public String getPayeeAlias() {
		return payeeAlias;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public Integer getPayeeType() {
		return payeeType;
	}

	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}

	public void setBranchId(Long branchId) {
		this.branchId = branchId;
	}

	public void setPayeeAccountNumber(String payeeAccountNumber) {
		this.payeeAccountNumber = payeeAccountNumber;
	}

	public void setPayeeAlias(String payeeAlias) {
		this.payeeAlias = payeeAlias;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public void setPayeeType(Integer payeeType) {
		this.payeeType = payeeType;
	}

	/**
	 * Appends super.toString() straight after "Payee{" and then the six fields. The account
	 * number, name and alias are wrapped in single quotes, so a null prints as 'null'. Remarks is
	 * not a field of this class, so it is read through the inherited getRemarks().
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Payee{");
		builder.append(super.toString());
		builder.append("bankId=").append(bankId);
		builder.append(", payeeAccountNumber='");
		builder.append(payeeAccountNumber).append('\'').append(", payeeType=").append(payeeType);
		builder.append(", payeeName='");
		builder.append(payeeName).append('\'').append(", payeeAlias='");
		builder.append(payeeAlias).append('\'').append(", branchId=").append(branchId).append('\'');
		builder.append("remarks=").append(getRemarks()).append("}");
		return builder.toString();
	}
}
