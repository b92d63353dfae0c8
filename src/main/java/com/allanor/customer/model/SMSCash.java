/*
 * Adds an auth mode name, a registration marker, a payee mobile number, a PIN generation mode and
 * a PIN string to TransactionBaseModel, with plain accessors and no logic.
 */
package com.allanor.customer.model;

public class SMSCash extends TransactionBaseModel{
	
	private String authModeName;
	
	/**
	 * Starts at 0 rather than null, so reading it before any set yields a value that unboxes
	 * without error. A call to setIsRegistered(null) can still make it null.
	 */
	private Integer isRegistered = 0;
	
	private String payeeMobileNumber;
	
	private Integer pinGenerationMode;
	
	private String smsCashPIN;
	
	public String getAuthModeName() {
		return authModeName;
	}
	
	public Integer getIsRegistered() {
		return isRegistered;
	}
	
	public String getPayeeMobileNumber() {
		return payeeMobileNumber;
	}
	
	public Integer getPinGenerationMode() {
		return pinGenerationMode;
	}
	
	public String getSmsCashPIN() {
		return smsCashPIN;
	}
	
	public void setAuthModeName(String authModeName) {
		this.authModeName = authModeName;
	}
	
	public void setIsRegistered(Integer isRegistered) {
		this.isRegistered = isRegistered;
	}
	
	public void setPayeeMobileNumber(String payeeMobileNumber) {
		this.payeeMobileNumber = payeeMobileNumber;
	}
	
	public void setPinGenerationMode(Integer pinGenerationMode) {
		this.pinGenerationMode = pinGenerationMode;
	}

	public void setSmsCashPIN(String smsCashPIN) {
		this.smsCashPIN = smsCashPIN;
	}
}
