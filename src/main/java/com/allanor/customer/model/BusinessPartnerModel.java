/*
 * Holds the profile of one business partner alongside the shared TransactionBaseModel fields:
 * identity and type, location ids, contact details, audit dates, KYC data, commission and limit
 * settings, and low-balance alert settings. All methods are direct getters and setters with no
 * validation or derived values, so the object holds only what callers put in. Boxed fields stay
 * null until set.
 */
package com.allanor.customer.model;

import java.util.Date;

public class BusinessPartnerModel extends TransactionBaseModel {
	/**
	 * Explicit serialization id: if instances pass through Java serialization, keeping it
	 * unchanged lets earlier serialized forms still match after fields are added, while changing
	 * it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 2160053881592891582L;
	private String name;
    private String address;
    /**
     * City and quarter are referenced by id only, and with different types: cityId is Integer,
     * quarterId is Long.
     */
    private Integer cityId;
    private Long quarterId;
    /**
     * Two separate sets of contact fields exist: contactPersonName/Phone/Email/Address, and
     * contactPerson/contactNumber/emailId. Nothing here keeps them in step, so each must be set on
     * its own.
     */
    private String contactPersonName;
    private String contactPersonPhone;
    private String contactPersonEmail;
    private String contactPersonAddress;
    private String designation;
    private String contactPerson;
    private String contactNumber;
    private String countryCode;
    private String emailId;
    /**
     * Dates are mutable java.util.Date objects stored and returned by reference, so changing a
     * returned Date also changes this model.
     */
    private Date createdDate;
    private Date updatedDate;
    private String createdBy;
    private Integer partnerId;
    private Integer partnerType;
    /**
     * The only non-static primitive field here: it defaults to 0 and can never be null, so 0
     * cannot be told apart from a value that was never set.
     */
    private int partnerSubType;
    private String code;
    private String commissionAccount;
    private Integer clearancePeriod;
    private Integer kycTypeId;
    private String kycIdNumber;
    /**
     * Held as a plain Integer; nothing in this class links it to another partner object.
     */
    private Integer seniorPartner;
    /**
     * Limit and percentage are stored exactly as given; this class does no scaling or range check
     * on either.
     */
    private Double businessEntityLimit;
    private Double commissionPercent;
    private Integer gratisVisibility;

    /**
     * The alert limit is Long while businessEntityLimit is Double; the two are not compared or
     * converted anywhere in this class.
     */
    private Long lowBalAlertLimit;
    private Integer alertBy;

    private Long partnerCategoryId;
    public String getAddress() {
        return address;
    }

    public Integer getAlertBy() {
        return alertBy;
    }

    public Double getBusinessEntityLimit() {
        return businessEntityLimit;
    }

    public Integer getCityId() {
        return cityId;
    }

    public Integer getClearancePeriod() {
        return clearancePeriod;
    }

    public String getCode() {
        return code;
    }

    public String getCommissionAccount() {
        return commissionAccount;
    }

    public Double getCommissionPercent() {
        return commissionPercent;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPersonAddress() {
        return contactPersonAddress;
    }

    public String getContactPersonEmail() {
        return contactPersonEmail;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public String getContactPersonPhone() {
        return contactPersonPhone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmailId() {
        return emailId;
    }

    public Integer getGratisVisibility() {
        return gratisVisibility;
    }

    public String getKycIdNumber() {
        return kycIdNumber;
    }

    public Integer getKycTypeId() {
        return kycTypeId;
    }

    public Long getLowBalAlertLimit() {
        return lowBalAlertLimit;
    }

    public String getName() {
        return name;
    }

    public Long getPartnerCategoryId() {
        return partnerCategoryId;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public int getPartnerSubType() {
        return partnerSubType;
    }

    public Integer getPartnerType() {
        return partnerType;
    }

    public Long getQuarterId() {
        return quarterId;
    }

    public Integer getSeniorPartner() {
        return seniorPartner;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlertBy(Integer alertBy) {
        this.alertBy = alertBy;
    }

    public void setBusinessEntityLimit(Double businessEntityLimit) {
        this.businessEntityLimit = businessEntityLimit;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setClearancePeriod(Integer clearancePeriod) {
        this.clearancePeriod = clearancePeriod;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommissionAccount(String commissionAccount) {
        this.commissionAccount = commissionAccount;
    }

    public void setCommissionPercent(Double commissionPercent) {
        this.commissionPercent = commissionPercent;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactPersonAddress(String contactPersonAddress) {
        this.contactPersonAddress = contactPersonAddress;
    }

    public void setContactPersonEmail(String contactPersonEmail) {
        this.contactPersonEmail = contactPersonEmail;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public void setContactPersonPhone(String contactPersonPhone) {
        this.contactPersonPhone = contactPersonPhone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setGratisVisibility(Integer gratisVisibility) {
        this.gratisVisibility = gratisVisibility;
    }

    public void setKycIdNumber(String kycIdNumber) {
        this.kycIdNumber = kycIdNumber;
    }

    public void setKycTypeId(Integer kycTypeId) {
        this.kycTypeId = kycTypeId;
    }

    public void setLowBalAlertLimit(Long lowBalAlertLimit) {
        this.lowBalAlertLimit = lowBalAlertLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartnerCategoryId(Long partnerCategoryId) {
        this.partnerCategoryId = partnerCategoryId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * Takes a primitive int, so passing a null Integer auto-unboxes and throws
     * NullPointerException.
     */
    public void setPartnerSubType(int partnerSubType) {
        this.partnerSubType = partnerSubType;
    }

    public void setPartnerType(Integer partnerType) {
        this.partnerType = partnerType;
    }

    /**
     * Takes Long. An Integer quarter id, such as one from CountryDataModel.QuarterList, must be
     * converted first, e.g. Long.valueOf(q.getQuarterId()), because Java does not widen a boxed
     * Integer to Long; a null Integer there throws NullPointerException.
     */
    public void setQuarterId(Long quarterId) {
        this.quarterId = quarterId;
    }

    public void setSeniorPartner(Integer seniorPartner) {
        this.seniorPartner = seniorPartner;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
