/*
 * Adds a single boolean flag to the base transaction model. Because it is a primitive, the flag is
 * false until it is set.
 */
package com.allanor.customer.model;

public class SelfOnBoardModel  extends TransactionBaseModel{
	
	private boolean isNotPresentAppId;

	public boolean getIsNotPresentAppId() {
		return isNotPresentAppId;
	}

	public void setIsNotPresentAppId(boolean isNotPresentAppId) {
		this.isNotPresentAppId = isNotPresentAppId;
	}
	

}
