/*
 * Extends TransactionBaseModel with brand, coupon, gift card, scratch card and voucher ids;
 * cash-back and conversion amounts; reward points; a voucher-coupon count; and four lists of
 * cash-back offers, coupon statements, statements and offers. The four lists start as empty
 * ArrayLists, so their getters return an empty list rather than null until a setter replaces one.
 * Setters store the caller's list itself, so later edits on either side are shared.
 */
package com.allanor.customer.model;

import java.util.ArrayList;
import java.util.List;

public class RewardsModel  extends TransactionBaseModel{

	private String brandId;
	
	/**
	 * cashBackAmnt, conversionAmount and rewardPoints are boxed and read null until set, so
	 * unboxing any of them for arithmetic before then throws a NullPointerException.
	 */
	private Double cashBackAmnt;
	
	private List<CashBackModel> cashBackOffers = new ArrayList<CashBackModel>();
	
	private Double conversionAmount;
	
	private String coupounId;
	
	private String giftCardId;
	
	private List<VoucherAndCouponModel> listCouponStatement = new ArrayList<VoucherAndCouponModel>();
	
	private List<StatementModel> listStatement = new ArrayList<StatementModel>();
	
	private List<OfferModel> offers = new ArrayList<OfferModel>();
	
	private Long rewardPoints;
	
	private String scratchCardId;
	
	/**
	 * A primitive int, so an unset count reads 0, the same as a real count of zero.
	 */
	private int voucherCoupons;
	
	private String voucherId;

	public String getBrandId() {
		return brandId;
	}

	public Double getCashBackAmnt() {
		return cashBackAmnt;
	}
	
	public List<CashBackModel> getCashBackOffers() {
		return cashBackOffers;
	}
	
	public Double getConversionAmount() {
		return conversionAmount;
	}
	
	public String getCoupounId() {
		return coupounId;
	}
	
	public String getGiftCardId() {
		return giftCardId;
	}

	public List<VoucherAndCouponModel> getListCouponStatement() {
		return listCouponStatement;
	}

	public List<StatementModel> getListStatement() {
		return listStatement;
	}

	public List<OfferModel> getOffers() {
		return offers;
	}

	public Long getRewardPoints() {
		return rewardPoints;
	}
	
	public String getScratchCardId() {
		return scratchCardId;
	}

	public int getVoucherCoupons() {
		return voucherCoupons;
	}

	public String getVoucherId() {
		return voucherId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setCashBackAmnt(Double cashBackAmnt) {
		this.cashBackAmnt = cashBackAmnt;
	}

	public void setCashBackOffers(List<CashBackModel> cashBackOffers) {
		this.cashBackOffers = cashBackOffers;
	}

	public void setConversionAmount(Double conversionAmount) {
		this.conversionAmount = conversionAmount;
	}

	public void setCoupounId(String coupounId) {
		this.coupounId = coupounId;
	}

	public void setGiftCardId(String giftCardId) {
		this.giftCardId = giftCardId;
	}

	public void setListCouponStatement(List<VoucherAndCouponModel> listCouponStatement) {
		this.listCouponStatement = listCouponStatement;
	}

	public void setListStatement(List<StatementModel> listStatement) {
		this.listStatement = listStatement;
	}

	public void setOffers(List<OfferModel> offers) {
		this.offers = offers;
	}

	public void setRewardPoints(Long rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public void setScratchCardId(String scratchCardId) {
		this.scratchCardId = scratchCardId;
	}

	public void setVoucherCoupons(int voucherCoupons) {
		this.voucherCoupons = voucherCoupons;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}
}
