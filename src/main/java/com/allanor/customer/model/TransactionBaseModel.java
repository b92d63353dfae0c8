/*
 * Holds the fields shared by transaction requests and responses as a mutable bean that the other
 * models in this package extend. Every field is a boxed type, so anything never set reads back as
 * null rather than zero or false. Values go in only through the setters and come out through the
 * getters, which store and return references as given, with no validation, defaulting or copying.
 * Nothing here relates one field to another, such as amount to service charge.
 */
package com.allanor.customer.model;

import java.util.List;

public class TransactionBaseModel extends BaseModel {

    /**
     * Written by setAccountAlias, whose parameter has a different name from this field; the value
     * stored is the same string.
     */
    private String accountAlias;
    /**
     * Stored as supplied; no method here computes or refreshes the balance from amount or charges.
     */
    private Double accountBalance;
    private String accountNumber;
    private String activationPIN;
    /**
     * Written by setAliasType, whose parameter is named virtualAccountType; no range is checked,
     * so any Integer or null is kept.
     */
    private Integer aliasType;
    /**
     * Amount, serviceCharge and serviceChargeAmt are independent; no method here adds, compares or
     * derives one from another, so callers must keep them consistent.
     */
    private Double amount;
    private Integer appType;
    private Integer approvalStatus;
    private String authMode;
    private Integer bankMode;
    private String channel;
    private String customerName;
    /**
     * Like transactionPIN and activationPIN, held as a plain String and returned exactly as set,
     * with no length or format check here.
     */
    private String customerOTP;
    private String customerPhoto;
    private String deviceId;
    private String imeiNumber;
    /**
     * Coordinates are kept as text and never parsed here, so a malformed or empty value is stored
     * and returned unchanged.
     */
    private String latitude;
    private String longitude;
    private String mobileNumber;
    private String remarks;
    /**
     * Rrn, stan and the two time fields are plain Longs, with no unit or range enforced in this
     * class.
     */
    private Long rrn;
    private Double serviceCharge;
    private Double serviceChargeAmt;
    private Long stan;
    private String transactionPIN;
    private Long transactionTime;
    private Long transmissionTime;
    private String username;

    /**
     * Leaves every field null, including the group-authorisation ones declared below.
     */
    public TransactionBaseModel() {
    }

    /** Group accounts: the transaction needs the group members' authorisation (their OTPs). */
    private Boolean authorizationRequiredForGroup;
    /** Group accounts: one "mobile_hash(OTP)" entry per authorising member. */
    private List<String> mobileNumberOtpHashList;
    /** The payee's wallet kind (float or gratis account). */
    private Integer payeeWalletType;

    public Boolean getAuthorizationRequiredForGroup() {
        return authorizationRequiredForGroup;
    }

    public void setAuthorizationRequiredForGroup(Boolean authorizationRequiredForGroup) {
        this.authorizationRequiredForGroup = authorizationRequiredForGroup;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model; null until a
     * list is set.
     */
    public List<String> getMobileNumberOtpHashList() {
        return mobileNumberOtpHashList;
    }

    /**
     * Keeps the caller's reference, so later edits to that list show up here, and a null argument
     * clears it.
     */
    public void setMobileNumberOtpHashList(List<String> mobileNumberOtpHashList) {
        this.mobileNumberOtpHashList = mobileNumberOtpHashList;
    }

    public Integer getPayeeWalletType() {
        return payeeWalletType;
    }

    public void setPayeeWalletType(Integer payeeWalletType) {
        this.payeeWalletType = payeeWalletType;
    }

    /**
     * Hands id to the BaseModel constructor; the fields of this class stay null, as with the
     * no-arg constructor.
     */
    public TransactionBaseModel(int id) {
        super(id);
    }

    public String getAccountAlias() {
        return this.accountAlias;
    }

    public Double getAccountBalance() {
        return this.accountBalance;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getActivationPIN() {
        return this.activationPIN;
    }

    public Integer getAliasType() {
        return this.aliasType;
    }

    public Double getAmount() {
        return this.amount;
    }

    public Integer getAppType() {
        return this.appType;
    }

    public Integer getApprovalStatus() {
        return this.approvalStatus;
    }

    public String getAuthMode() {
        return this.authMode;
    }

    public Integer getBankMode() {
        return this.bankMode;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getCustomerOTP() {
        return this.customerOTP;
    }

    public String getCustomerPhoto() {
        return this.customerPhoto;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getImeiNumber() {
        return this.imeiNumber;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMobileNumber() {
        return this.mobileNumber;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public Long getRrn() {
        return this.rrn;
    }

    public Double getServiceCharge() {
        return this.serviceCharge;
    }

    public Double getServiceChargeAmt() {
        return this.serviceChargeAmt;
    }

    public Long getStan() {
        return this.stan;
    }

    public String getTransactionPIN() {
        return this.transactionPIN;
    }

    public Long getTransactionTime() {
        return this.transactionTime;
    }

    public Long getTransmissionTime() {
        return this.transmissionTime;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Stores the argument under accountAlias despite the parameter name.
     */
    public void setAccountAlias(String virtualAccountNumber) {
        this.accountAlias = virtualAccountNumber;
    }

    public void setAccountBalance(Double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setActivationPIN(String activationPIN) {
        this.activationPIN = activationPIN;
    }

    public void setAliasType(Integer virtualAccountType) {
        this.aliasType = virtualAccountType;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public void setApprovalStatus(Integer approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setBankMode(Integer bankMode) {
        this.bankMode = bankMode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerOTP(String customerOTP) {
        this.customerOTP = customerOTP;
    }

    public void setCustomerPhoto(String customerPhoto) {
        this.customerPhoto = customerPhoto;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRrn(Long rrn) {
        this.rrn = rrn;
    }

    public void setServiceCharge(Double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setServiceChargeAmt(Double serviceChargeAmt) {
        this.serviceChargeAmt = serviceChargeAmt;
    }

    public void setStan(Long stan) {
        this.stan = stan;
    }

    public void setTransactionPIN(String transactionPIN) {
        this.transactionPIN = transactionPIN;
    }

    public void setTransactionTime(Long transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setTransmissionTime(Long transmissionTime) {
        this.transmissionTime = transmissionTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override

    public String toString() {
        return "";
    }
}
