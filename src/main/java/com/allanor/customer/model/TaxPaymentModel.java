/*
 * Carries the details of one tax payment. These are the taxpayer and invoice identifiers, the
 * partner, the tax category hierarchy, the tax year and a fine amount. Each accessor only reads or
 * writes its matching field. The class does no validation or arithmetic.
 */
package com.allanor.customer.model;

public class TaxPaymentModel extends TransactionBaseModel{
	
	/**
	 * fineAmount is a boxed Double, so it is null when no fine was set. Code that unboxes it must
	 * check for null first.
	 */
	public Double getFineAmount() {
		return fineAmount;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public String getPartnerCode() {
		return partnerCode;
	}

	/**
	 * partnerType and taxInfoId are boxed Integers and stay null until they are set.
	 */
	public Integer getPartnerType() {
		return partnerType;
	}

	public String getTaxCategory() {
		return taxCategory;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public Integer getTaxInfoId() {
		return taxInfoId;
	}

	public String getTaxName() {
		return taxName;
	}

	public String getTaxSubCategory() {
		return taxSubCategory;
	}

	public String getTaxSubCategoryName() {
		return taxSubCategoryName;
	}

	/**
	 * The accessor names repeat the field name exactly as it is spelled, so any code that maps
	 * this field by name must use that same spelling.
	 */
	public String getTaxSubSuubCategory() {
		return taxSubSuubCategory;
	}

	/**
	 * The tax year is held as a String, not a number, so it is compared and stored as text.
	 */
	public String getTaxYear() {
		return taxYear;
	}

	public String getTinNumber() {
		return tinNumber;
	}

	/**
	 * The transaction id is a String here, while StatementModel keeps its transaction id as an
	 * Integer.
	 */
	public String getTransactionId() {
		return transactionId;
	}

	public void setFineAmount(Double fineAmount) {
		this.fineAmount = fineAmount;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	public void setPartnerType(Integer partnerType) {
		this.partnerType = partnerType;
	}

	public void setTaxCategory(String taxCategory) {
		this.taxCategory = taxCategory;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public void setTaxInfoId(Integer taxInfoId) {
		this.taxInfoId = taxInfoId;
	}

	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}

	public void setTaxSubCategory(String taxSubCategory) {
		this.taxSubCategory = taxSubCategory;
	}

	public void setTaxSubCategoryName(String taxSubCategoryName) {
		this.taxSubCategoryName = taxSubCategoryName;
	}

	public void setTaxSubSuubCategory(String taxSubSuubCategory) {
		this.taxSubSuubCategory = taxSubSuubCategory;
	}

	public void setTaxYear(String taxYear) {
		this.taxYear = taxYear;
	}

	public void setTinNumber(String tinNumber) {
		this.tinNumber = tinNumber;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	private Double fineAmount;
	private String invoiceNumber;
	private String partnerCode;
	private Integer partnerType;
	private String taxCategory;
	private String taxCode;
	private Integer taxInfoId;
	private String taxName;
	private String taxSubCategory;
	private String taxSubCategoryName;
	private String taxSubSuubCategory;
	private String taxYear;
	private String tinNumber;
	private String transactionId;

}
