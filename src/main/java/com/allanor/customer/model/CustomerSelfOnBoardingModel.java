package com.allanor.customer.model;

/** Self-onboarding details (city, quarter, KYC type, address, ID proof). */
public class CustomerSelfOnBoardingModel extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public CustomerSelfOnBoardingModel() {
    }

    public CustomerSelfOnBoardingModel(int transactionType) {
        super(transactionType);
    }

    private String address;
    private String cityId;
    private String idProof;
    private String kycTypeId;
    private String qaurterId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getIdProof() {
        return idProof;
    }

    public void setIdProof(String idProof) {
        this.idProof = idProof;
    }

    public String getKycTypeId() {
        return kycTypeId;
    }

    public void setKycTypeId(String kycTypeId) {
        this.kycTypeId = kycTypeId;
    }

    public String getQaurterId() {
        return qaurterId;
    }

    public void setQaurterId(String qaurterId) {
        this.qaurterId = qaurterId;
    }
}
