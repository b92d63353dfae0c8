package com.allanor.customer.model;

/**
 * The fields every request and response of the wallet protocol carries, above the agent,
 * terminal and unique ids of EncryptedModel. A request sets its transactionType (and, for the
 * screens, a requestType that tells the answers apart); an answer carries status (0 = success),
 * messageDescription, successResponse and, when the server wants the app updated, appUpdateURL.
 * Null means "not set" and is left out of the JSON.
 */
public class BaseModel extends RequestModel {

    private static final long serialVersionUID = 7420882710497322182L;

    /** Public as well: some adapters read it directly. */
    public Integer transactionType;
    private int requestType;
    private String applicationId;
    private Integer status;
    private String messageDescription;
    private String successResponse;
    private String appUpdateURL;
    private String checkSumString;
    private String masterKey;
    private String locale;
    private String currency;
    /** Display text of the transaction type, filled by the server in lists. */
    public String txnTypeDesc;

    public BaseModel() {
    }

    /** A model for the given transaction type. */
    public BaseModel(int transactionType) {
        this.transactionType = transactionType;
    }

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public String getSuccessResponse() {
        return successResponse;
    }

    public void setSuccessResponse(String successResponse) {
        this.successResponse = successResponse;
    }

    public String getAppUpdateURL() {
        return appUpdateURL;
    }

    public void setAppUpdateURL(String appUpdateURL) {
        this.appUpdateURL = appUpdateURL;
    }

    public String getCheckSumString() {
        return checkSumString;
    }

    public void setCheckSumString(String checkSumString) {
        this.checkSumString = checkSumString;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTxnTypeDesc() {
        return txnTypeDesc;
    }

    public void setTxnTypeDesc(String txnTypeDesc) {
        this.txnTypeDesc = txnTypeDesc;
    }

    private String errorCode;
    private Integer customerWalletType;
    private byte[] encPayload;
    private Boolean primaryGroup;
    private String versionNumber;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Integer getCustomerWalletType() {
        return customerWalletType;
    }

    public void setCustomerWalletType(Integer customerWalletType) {
        this.customerWalletType = customerWalletType;
    }

    public byte[] getEncPayload() {
        return encPayload;
    }

    public void setEncPayload(byte[] encPayload) {
        this.encPayload = encPayload;
    }

    public Boolean getPrimaryGroup() {
        return primaryGroup;
    }

    public void setPrimaryGroup(Boolean primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
