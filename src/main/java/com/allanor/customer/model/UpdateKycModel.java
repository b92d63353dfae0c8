/*
 * Adds address, proof, signature, gender and title text fields to the base transaction bean, and
 * keeps its own customerPhoto.
 */
package com.allanor.customer.model;

public class UpdateKycModel extends TransactionBaseModel {

    private String address;
    private String addressProof;
    /**
     * Shadows the private customerPhoto in TransactionBaseModel; because both accessors are
     * overridden, calls on an instance of this class use this field, even through a
     * TransactionBaseModel reference, and leave the parent's copy null.
     */
    private String customerPhoto;
    private String gender;
    private String idProof;
    private String signaturePhoto;
    private String title;

    public String getAddress() {
        return this.address;
    }

    public String getAddressProof() {
        return this.addressProof;
    }

    @Override
    public String getCustomerPhoto() {
        return this.customerPhoto;
    }

    public String getGender() {
        return this.gender;
    }

    public String getIdProof() {
        return this.idProof;
    }

    public String getSignaturePhoto() {
        return this.signaturePhoto;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressProof(String addressProof) {
        this.addressProof = addressProof;
    }

    /**
     * Overriding both accessors keeps reads and writes on one field; dropping only one override
     * would split them between parent and child.
     */
    @Override
    public void setCustomerPhoto(String customerPhoto) {
        this.customerPhoto = customerPhoto;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdProof(String idProof) {
        this.idProof = idProof;
    }

    public void setSignaturePhoto(String signaturePhoto) {
        this.signaturePhoto = signaturePhoto;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
