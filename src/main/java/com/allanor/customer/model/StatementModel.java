/*
 * Holds one statement line: an id, a description, a type, an amount and two timestamps. It does
 * not extend the base transaction model.
 */
package com.allanor.customer.model;

public class StatementModel {
	
	/**
	 * The empty constructor leaves every field null, because all fields are object types.
	 */
	public StatementModel() {
		
	}
	
	private Integer transactionId;
	private String transDesc;
	/**
	 * Both dates are held as Long values rather than Date objects, and this class does not fix
	 * their unit.
	 */
	private Long transDate;
	/**
	 * The amount is kept as text, so any formatting or parsing is done by whoever sets or reads
	 * it.
	 */
	private String amount;
	private Long expirydate;
	private String transType;
	
	public String getAmount() {
	    return amount;
	}

	public Long getExpirydate() {
	    return expirydate;
	}

	public Long getTransDate() {
	    return transDate;
	}

	public String getTransDesc() {
	    return transDesc;
	}

	public String getTransType() {
	    return transType;
	}
	
	public Integer getTransactionId(){
		return transactionId;
	}

	public void setAmount(String amount) {
	    this.amount = amount;
	}

	public void setExpirydate(Long expirydate) {
	    this.expirydate = expirydate;
	}

	public void setTransDate(Long transDate) {
	    this.transDate = transDate;
	}

	public void setTransDesc(String transDesc) {
	    this.transDesc = transDesc;
	}

	public void setTransType(String transType) {
	    this.transType = transType;
	}
    
    public void setTransactionId(Integer transactionId){
    	this.transactionId = transactionId;
	}
}
