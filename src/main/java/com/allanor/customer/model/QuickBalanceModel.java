/*
 * Extends TransactionBaseModel with a balance snapshot: a general balance and commission; separate
 * SSP and USD balance, commission and gratis strings; campaign messages; an organization name; a
 * KYC status; a daily count; and two availability flags. Amounts are held as strings exactly as
 * set, so nothing here parses, sums or converts between the currencies. Only the two per-currency
 * balances appear in toString.
 */
package com.allanor.customer.model;

import java.util.List;

public class QuickBalanceModel extends TransactionBaseModel {

	private String currentBalance;

	private String commission;

	/**
	 * The getter and setter pass the same List reference through, so a caller's later edits to the
	 * list are visible through getCampaignMessage(). The field is null until set.
	 */
	private List<String> campaignMessage;

	private String organizationName;

	/**
	 * kycStatus and todayCount are boxed Integers that read null until set, and unboxing either
	 * one into an int before then throws a NullPointerException.
	 */
	private Integer kycStatus;

	private Integer todayCount;

	/**
	 * Primitive booleans default to false, unlike the boxed fields, so an unset flag here or in
	 * gratisAvailable reads as false rather than null.
	 */
	private boolean groupAvailable;

	private String sspBalance;
	private String usdBalance;
	private String usdCommission;
	private String usdGratis;
	private String sspCommission;
	private String sspGratis;
	private boolean gratisAvailable;

	public List<String> getCampaignMessage() {
		return campaignMessage;
	}

	public String getCommission() {
		return commission;
	}

	public String getCurrentBalance() {
		return currentBalance;
	}

	public Integer getKycStatus() {
		return kycStatus;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getSspBalance() {
		return sspBalance;
	}

	public String getSspCommission() {
		return sspCommission;
	}

	public String getSspGratis() {
		return sspGratis;
	}

	public Integer getTodayCount() {
		return todayCount;
	}

	public String getUsdBalance() {
		return usdBalance;
	}

	public String getUsdCommission() {
		return usdCommission;
	}

	public String getUsdGratis() {
		return usdGratis;
	}

	public boolean isGratisAvailable() {
		return gratisAvailable;
	}

	public boolean isGroupAvailable() {
		return groupAvailable;
	}

	public void setCampaignMessage(List<String> campaignMessage) {
		this.campaignMessage = campaignMessage;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public void setCurrentBalance(String currentBalance) {
		this.currentBalance = currentBalance;
	}

	public void setGratisAvailable(boolean gratisAvailable) {
		this.gratisAvailable = gratisAvailable;
	}

	public void setGroupAvailable(boolean groupAvailable) {
		this.groupAvailable = groupAvailable;
	}

	public void setKycStatus(Integer kycStatus) {
		this.kycStatus = kycStatus;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public void setSspBalance(String sspBalance) {
		this.sspBalance = sspBalance;
	}

	public void setSspCommission(String sspCommission) {
		this.sspCommission = sspCommission;
	}

	public void setSspGratis(String sspGratis) {
		this.sspGratis = sspGratis;
	}

	public void setTodayCount(Integer todayCount) {
		this.todayCount = todayCount;
	}

	public void setUsdBalance(String usdBalance) {
		this.usdBalance = usdBalance;
	}

	public void setUsdCommission(String usdCommission) {
		this.usdCommission = usdCommission;
	}

	public void setUsdGratis(String usdGratis) {
		this.usdGratis = usdGratis;
	}

	/**
	 * Prints only sspBalance and usdBalance. For example, with sspBalance "120.50" and usdBalance
	 * unset, the result is "SSP Balance: 120.50 USD Balance: null".
	 */
	@Override
	public String toString() {
		return new StringBuilder("SSP Balance: ").append(sspBalance).append(" USD Balance: ").append(usdBalance).toString();
	}
}
