/*
 * Holds a list of Recipient entries on TransactionBaseModel, each entry being a customer name and
 * a mobile number. The list field is public, so code can assign it directly, bypassing the setter.
 */
package com.allanor.customer.model;

import java.util.List;

public class RecentRecipientModel extends TransactionBaseModel {
	
	public List<Recipient> recentReciepentList;

	public List<Recipient> getRecentReciepentList() {
		return recentReciepentList;
	}
	public void setRecentReciepentList(List<Recipient> recentReciepentList) {
		this.recentReciepentList = recentReciepentList;
	}
	
/**
 * As a non-static inner class, a Recipient needs an enclosing RecentRecipientModel and is created
 * as outer.new Recipient().
 */
public class Recipient{
	private String customerName;
	private String mobileNumber;
	public String getCustomerName() {
		return customerName;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
}
}
