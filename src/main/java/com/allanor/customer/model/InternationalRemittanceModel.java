/*
 * Carries the data of one international remittance on top of the fields inherited from PayerModel.
 * It adds receiver naming, bank routing codes, a provider exchange rate, commission, amounts and
 * several reference identifiers. Each accessor only reads or assigns its own field, so nothing
 * here keeps related fields consistent or checks a value. Callers may set the fields in any order,
 * and every unset reference field reads null.
 */
package com.allanor.customer.model;

import java.util.List;

public class InternationalRemittanceModel extends PayerModel {

    private String receiverCode;
    /**
     * The receiver's name is kept in several independent fields: firstName and lastName,
     * recieverName, and the provider-prefixed variants further down, one of which has only a first
     * name. Setting one never updates the others, so each consumer reads only the field it
     * expects.
     */
    private String firstName;
    private String lastName;
    private String bankAccountNumber;
    private String ifsCode;
    private String SwiftBicCode;
    private String bankCode;
    private String country;
    private String mfsBankCode;
    /**
     * The setter stores the list reference it is given, so later changes the caller makes to that
     * list show up here, and passing null leaves the field null.
     */
    private List<BankModel> bankModels;
    /**
     * The rate is held only as the nested ExchangeRate object; this class computes nothing with
     * it, so recieverAmount has to be set on its own and may not match the rate.
     */
    private ProviderListModel.ExchangeRate exangeRate;
    private String bankName;
    private String clientId;
    private String ibanNumber;
    /**
     * forceRetry is a primitive boolean, so an instance that is never set reads false, not null.
     */
    private boolean forceRetry;
    /**
     * commissionamount (Integer) and commission (Double) are separate fields with no conversion
     * between them; for example, setCommission(2.5) leaves getCommissionamount() returning null.
     */
    private Integer commissionamount;
    private String commissioncurrency;
    private Double recieverAmount;
    private String  sender;
    private String receiver;
    /**
     * referenceId, referenceType, transactionId, refTxnNumber and remittanceId are five
     * independent identifiers; none is derived from another, so each must be set explicitly where
     * it is needed.
     */
    private String referenceId;
    private Integer referenceType;
    private Long transactionId;
    private String recieverName;
    private Long remittanceDate;
    private String refTxnNumber;
    private String providerId;
    private Integer partnerCode;
    private Double commission;
    private Long remittanceId;
    private String thunesReceiverFirstName;
    private String thunesReceiverLastName;
    private String  flexReceiverFirstName;

    /**
     * The accessors are ordered alphabetically rather than in declaration order. None of them
     * validates anything, so null, empty or malformed codes such as ifsCode, ibanNumber or
     * SwiftBicCode pass through unchanged.
     */
    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public List<BankModel> getBankModels() {
        return bankModels;
    }

    public String getBankName() {
        return bankName;
    }

    public String getClientId() {
        return clientId;
    }

    public Double getCommission() {
        return commission;
    }

    public Integer getCommissionamount() {
        return commissionamount;
    }

    public String getCommissioncurrency() {
        return commissioncurrency;
    }

    public String getCountry() {
        return country;
    }

    public ProviderListModel.ExchangeRate getExangeRate() {
        return exangeRate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFlexReceiverFirstName() {
        return flexReceiverFirstName;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public String getIfsCode() {
        return ifsCode;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMfsBankCode() {
        return mfsBankCode;
    }

    public Integer getPartnerCode() {
        return partnerCode;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    public Double getRecieverAmount() {
        return recieverAmount;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public String getRefTxnNumber() {
        return refTxnNumber;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public Integer getReferenceType() {
        return referenceType;
    }

    public Long getRemittanceDate() {
        return remittanceDate;
    }

    public Long getRemittanceId() {
        return remittanceId;
    }

    public String getSender() {
        return sender;
    }

    public String getSwiftBicCode() {
        return SwiftBicCode;
    }

    public String getThunesReceiverFirstName() {
        return thunesReceiverFirstName;
    }

    public String getThunesReceiverLastName() {
        return thunesReceiverLastName;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public boolean isForceRetry() {
        return forceRetry;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankModels(List<BankModel> bankModels) {
        this.bankModels = bankModels;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public void setCommissionamount(Integer commissionamount) {
        this.commissionamount = commissionamount;
    }

    public void setCommissioncurrency(String commissioncurrency) {
        this.commissioncurrency = commissioncurrency;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setExangeRate(ProviderListModel.ExchangeRate exangeRate) {
        this.exangeRate = exangeRate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFlexReceiverFirstName(String flexReceiverFirstName) {
        this.flexReceiverFirstName = flexReceiverFirstName;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }

    public void setIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
    }

    public void setIfsCode(String ifsCode) {
        this.ifsCode = ifsCode;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMfsBankCode(String mfsBankCode) {
        this.mfsBankCode = mfsBankCode;
    }

    public void setPartnerCode(Integer partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public void setRecieverAmount(Double recieverAmount) {
        this.recieverAmount = recieverAmount;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public void setRefTxnNumber(String refTxnNumber) {
        this.refTxnNumber = refTxnNumber;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setReferenceType(Integer referenceType) {
        this.referenceType = referenceType;
    }

    public void setRemittanceDate(Long remittanceDate) {
        this.remittanceDate = remittanceDate;
    }

    public void setRemittanceId(Long remittanceId) {
        this.remittanceId = remittanceId;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSwiftBicCode(String swiftBicCode) {
        // The field name starts with a capital letter while the parameter does not, and because
        // the two differ in case this assignment reaches the field without a "this." prefix.
        SwiftBicCode = swiftBicCode;
    }

    public void setThunesReceiverFirstName(String thunesReceiverFirstName) {
        this.thunesReceiverFirstName = thunesReceiverFirstName;
    }

    public void setThunesReceiverLastName(String thunesReceiverLastName) {
        this.thunesReceiverLastName = thunesReceiverLastName;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }
}
