/*
 * Adds a Long point count and a Double reward amount to TransactionBaseModel; both read null until
 * set.
 */
package com.allanor.customer.model;

public class RedeemModel extends TransactionBaseModel{

	private Long redeemPoints;
	
	private Double rewardAmount;

	public Long getRedeemPoints() {
		return redeemPoints;
	}

	public Double getRewardAmount() {
		return rewardAmount;
	}

	public void setRedeemPoints(Long redeemPoints) {
		this.redeemPoints = redeemPoints;
	}

	public void setRewardAmount(Double rewardAmount) {
		this.rewardAmount = rewardAmount;
	}
}
