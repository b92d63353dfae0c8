/*
 * Holds one tax category record and the outcome of a file upload. The record fields are its codes
 * and names, the partner, the date range and the approver and checker data. The upload outcome is
 * counts and totals of processed, succeeded and failed rows, plus error details. Each accessor
 * simply reads or writes one field. Nothing here derives one total from another or checks that the
 * values are consistent.
 */
package com.allanor.customer.model;

import java.util.Date;
import java.util.List;

public class TaxCategoryModel extends TransactionBaseModel{

	private static final long serialVersionUID = -1765437709294923287L;

	public String getApproverRemarks() {
		return approverRemarks;
	}
	public String getCheckerID() {
		return checkerID;
	}
	public String getComment() {
		return comment;
	}
	public String getDescription() {
		return description;
	}
	public Date getErrorDate() {
		return errorDate;
	}
	public String getErrorDescription() {
		return errorDescription;
	}
	/**
	 * fileUploadId is a primitive int, so it reads as 0 when no upload id was set. The boxed
	 * totals, by contrast, read as null.
	 */
	public int getFileUploadId() {
		return fileUploadId;
	}
	public String getFilename() {
		return filename;
	}
	/**
	 * Dates are returned and stored by reference, not copied. Changing a Date obtained here also
	 * changes this object.
	 */
	public Date getFromDate() {
		return fromDate;
	}
	public String getGovAgency() {
		return govAgency;
	}
	public String getGovTaxCode() {
		return GovTaxCode;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public String getPartnerName() {
		return partnerName;
	}
	public String getTaxCategory() {
		return taxCategory;
	}
	public String getTaxCode() {
		return taxCode;
	}
	public String getTaxName() {
		return taxName;
	}
	public String getTaxSubCategory() {
		return taxSubCategory;
	}
	/**
	 * This getter reads the field listSubCategory despite its different name. The class declares
	 * no setter for that list, so it stays null unless it is filled some other way.
	 */
	public List<TaxSubCategoryModel> getTaxSubSubCategories() {
		return listSubCategory;
	}
	public String getTaxSubSubCategory() {
		return taxSubSubCategory;
	}
	public Date getToDate() {
		return toDate;
	}
	/**
	 * The record counts and value totals are set independently. For example, processed=10,
	 * success=7 and failed=2 would be accepted as they are.
	 */
	public Integer getTotalFailedRecord() {
		return totalFailedRecord;
	}
	public Double getTotalFailedValue() {
		return totalFailedValue;
	}
	public Integer getTotalProcessedRecord() {
		return totalProcessedRecord;
	}
	public Double getTotalProcessedValue() {
		return totalProcessedValue;
	}
	public Integer getTotalSuccessRecord() {
		return totalSuccessRecord;
	}
	public Double getTotalSuccessValue() {
		return totalSuccessValue;
	}
	public void setApproverRemarks(String approverRemarks) {
		this.approverRemarks = approverRemarks;
	}
	public void setCheckerID(String checkerID) {
		this.checkerID = checkerID;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setErrorDate(Date errorDate) {
		this.errorDate = errorDate;
	}
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	public void setFileUploadId(int fileUploadId) {
		this.fileUploadId = fileUploadId;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	public void setGovAgency(String govAgency) {
		this.govAgency = govAgency;
	}
	/**
	 * The field name starts with a capital G, and the parameter name does not. Because the names
	 * differ, the parameter does not hide the field, and the bare assignment writes the field.
	 */
	public void setGovTaxCode(String govTaxCode) {
		GovTaxCode = govTaxCode;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	public void setTaxCategory(String taxCategory) {
		this.taxCategory = taxCategory;
	}
	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}
	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}
	public void setTaxSubCategory(String taxSubCategory) {
		this.taxSubCategory = taxSubCategory;
	}
	
	public void setTaxSubSubCategory(String taxSubSubCategory) {
		this.taxSubSubCategory = taxSubSubCategory;
	}
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public void setTotalFailedRecord(Integer totalFailedRecord) {
		this.totalFailedRecord = totalFailedRecord;
	}
	public void setTotalFailedValue(Double totalFailedValue) {
		this.totalFailedValue = totalFailedValue;
	}
	public void setTotalProcessedRecord(Integer totalProcessedRecord) {
		this.totalProcessedRecord = totalProcessedRecord;
	}
	public void setTotalProcessedValue(Double totalProcessedValue) {
		this.totalProcessedValue = totalProcessedValue;
	}
	public void setTotalSuccessRecord(Integer totalSuccessRecord) {
		this.totalSuccessRecord = totalSuccessRecord;
	}
	public void setTotalSuccessValue(Double totalSuccessValue) {
		this.totalSuccessValue = totalSuccessValue;
	}
	/**
	 * The fields are declared after the accessors; Java permits this because field order does not
	 * affect their use in methods.
	 */
	private Integer totalFailedRecord;
	private Integer totalProcessedRecord;
	private Integer totalSuccessRecord;
	private Double totalFailedValue;
	private Double totalProcessedValue;
	private Double totalSuccessValue;
	private String checkerID;

	private String approverRemarks;
	private String comment;
	private Date errorDate;
	private Date fromDate;
	private Date toDate;
	private String filename;
	private String errorDescription;
	private String description;
	private int fileUploadId;
	private String taxSubSubCategory;
	private String taxSubCategory;
	private String taxCategory;
	private String taxCode;
	private String taxName;
	private String govAgency;
	private String GovTaxCode;
	private String partnerId;
	private String partnerName;
	
	/**
	 * Holds the sub-categories for this tax category, exposed through getTaxSubSubCategories.
	 */
	private List<TaxSubCategoryModel> listSubCategory;
}
