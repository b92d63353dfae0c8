/*
 * Carries a result status made of three strings: a status code, an error code and a message
 * description.
 */
package com.allanor.customer.model;

/**
 * All three fields start null. toString prints them in a fixed order, and a null field shows as
 * "null".
 */
public class Status implements Model {
    private static final long serialVersionUID = 4316637576458252994L;
    
    private String statusCode;
    
    private String errorCode;
    
    private String messageDescription;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

	@Override
	public String toString() {
		return "Status [statusCode=" + statusCode + ", errorCode=" + errorCode
				+ ", messageDescription=" + messageDescription + "]";
	}
    
    
}
