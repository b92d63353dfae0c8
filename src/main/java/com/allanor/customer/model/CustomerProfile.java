/*
 * Holds one customer's onboarding record as a mutable bean: personal and identity details,
 * education details, account choices, and the timestamps and file references of its processing.
 * Every getter and setter reads or writes one field directly, with no validation, copying or
 * linking between fields. Callers therefore decide which fields to fill and must keep related
 * fields consistent themselves. The class extends SelfOnBoardModel, and toString prints this
 * class's fields first and then appends the parent's own toString output.
 */
package com.allanor.customer.model;

/**
 * Model represents customer profile model
 *
 */
public class CustomerProfile extends SelfOnBoardModel {

    /**
     * Five stage codes, 0 to 4, declared together on one line. No field of this class stores one,
     * so any code that tracks a profile's stage compares against these ints. GroupAccountModel
     * redeclares the same five names with the same values.
     */
    public static final int CREATED = 0, ENROLLED = 1, EXPORTED = 2, UPLOADED = 3, STORED_OFFLINE = 4;
    //Personal Info
    private String eSignature;
    private String title;
    private String idType;
    private String idNumber;
    private String firstName;
    private String middleName;
    private String lastName;
    private String gender;
    /**
     * The birth date is held twice: dob as a Long and dobString as text. Neither setter updates
     * the other, so a caller that changes one must change the other itself, or the two will
     * disagree.
     */
    private Long dob;
    private String address;
    private Integer cityId;
    private Integer countryId;
    private Integer profileId;
    private Integer bankId;
    private Integer cbsBranchCode;
    private String dobString;
    private Integer questionId;
    private String answer;
    private String otherPhoto;
    private String idProof;
    private String addressProof;
    /**
     * signature and eSignature are separate String fields with separate accessors. Setting one
     * leaves the other unchanged, and toString prints both.
     */
    private String signature;
    /**
     * GroupAccountModel declares its own Long quarterId, which is a field separate from this
     * Integer qaurterId. Each has its own getter and setter.
     */
    private Integer qaurterId;
    /**
     * A primitive, so it starts as false and can never be null. Its accessors are
     * isBiometricRequired and setBiometricRequired, so JavaBeans introspection sees the property
     * as biometricRequired.
     */
    private boolean isBiometricRequired;
    /**
     * Boxed but initialized to false, so getBiometricFlag returns null only after
     * setBiometricFlag(null). Code that unboxes the result in a boolean test would then throw
     * NullPointerException.
     */
    private Boolean biometricFlag = false;
    /**
     * Both zip fields are free text. Nothing here checks that the path exists or limits which
     * status values are stored.
     */
    private String zipFilePath;
    private String zipContentStatus;
    private String customerId;
    private String enrollId;

    private String universityName;

    // EDUCATION INFO
    private String campusName;
    private Integer customerCategory;

    //Account Info
    private long createdDateAndTime;
    /**
     * createdDateAndTime, enrolledDateAndTime and uploadedOrExportedDateAndTime are primitive
     * longs, so an unset one reads as 0 rather than null. Nothing here checks that they are set in
     * any order or that a later stage's time is not earlier than an earlier one.
     */
    private long enrolledDateAndTime;
    private long uploadedOrExportedDateAndTime;
    private String accountType;
    private String cardRequired;
    private String accountHolderType;

    /**
     * Leaves every reference field null except biometricFlag, and every primitive at its default
     * (0 or false). Callers and serializers then fill fields one setter at a time.
     */
    public CustomerProfile() {
    }

    public String getAccountHolderType() {
        return accountHolderType;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressProof() {
        return addressProof;
    }

    public String getAnswer() {
        return answer;
    }

    public Integer getBankId() {
        return bankId;
    }

    public Boolean getBiometricFlag() {
        return biometricFlag;
    }

    public String getCampusName() {
        return campusName;
    }

    public String getCardRequired() {
        return cardRequired;
    }

    public Integer getCbsBranchCode() {
        return cbsBranchCode;
    }

    public Integer getCityId() {
        return cityId;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public long getCreatedDateAndTime() {
        return createdDateAndTime;
    }

    public Integer getCustomerCategory() {
        return customerCategory;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Long getDob() {
        return dob;
    }

    public String getDobString() {
        return dobString;
    }

    public String getEnrollId() {
        return enrollId;
    }

    public long getEnrolledDateAndTime() {
        return enrolledDateAndTime;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdProof() {
        return idProof;
    }

    public String getIdType() {
        return idType;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getOtherPhoto() {
        return otherPhoto;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public Integer getQaurterId() {
        return qaurterId;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public String getSignature() {
        return signature;
    }

    public String getTitle() {
        return title;
    }

    public String getUniversityName() {
        return universityName;
    }

    public long getUploadedOrExportedDateAndTime() {
        return uploadedOrExportedDateAndTime;
    }

    public String getZipContentStatus() {
        return zipContentStatus;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public String geteSignature() {
        return eSignature;
    }

    public boolean isBiometricRequired() {
        return isBiometricRequired;
    }

    public void setAccountHolderType(String accountHolderType) {
        this.accountHolderType = accountHolderType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressProof(String addressProof) {
        this.addressProof = addressProof;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public void setBiometricFlag(Boolean biometricFlag) {
        this.biometricFlag = biometricFlag;
    }

    public void setBiometricRequired(boolean isBiometricRequired) {
        this.isBiometricRequired = isBiometricRequired;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public void setCardRequired(String cardRequired) {
        this.cardRequired = cardRequired;
    }

    public void setCbsBranchCode(Integer cbsBranchCode) {
        this.cbsBranchCode = cbsBranchCode;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public void setCreatedDateAndTime(long createdDateAndTime) {
        this.createdDateAndTime = createdDateAndTime;
    }

    public void setCustomerCategory(Integer customerCategory) {
        this.customerCategory = customerCategory;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDob(Long dob) {
        this.dob = dob;
    }

    public void setDobString(String dobString) {
        this.dobString = dobString;
    }

    public void setEnrollId(String enrollId) {
        this.enrollId = enrollId;
    }

    public void setEnrolledDateAndTime(long enrolledDateAndTime) {
        this.enrolledDateAndTime = enrolledDateAndTime;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdProof(String idProof) {
        this.idProof = idProof;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setOtherPhoto(String otherPhoto) {
        this.otherPhoto = otherPhoto;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public void setQaurterId(Integer qaurterId) {
        this.qaurterId = qaurterId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public void setUploadedOrExportedDateAndTime(long uploadedOrExportedDateAndTime) {
        this.uploadedOrExportedDateAndTime = uploadedOrExportedDateAndTime;
    }

    public void setZipContentStatus(String zipContentStatus) {
        this.zipContentStatus = zipContentStatus;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public void seteSignature(String eSignature) {
        this.eSignature = eSignature;
    }

    @Override
    public String toString() {
        // Builds a single line whose field order differs from the declarations; for example,
        // customerCategory is printed second. Quoted values are String fields, unquoted ones are
        // numbers or booleans, and a null field appears as the text null. A freshly constructed
        // profile starts as CustomerProfile{eSignature='null', customerCategory=null,
        // title='null', and later shows isBiometricRequired=false, biometricFlag=false and
        // createdDateAndTime=0.
        StringBuilder builder = new StringBuilder();
        builder.append("CustomerProfile{");
        builder.append("eSignature='").append(eSignature).append('\'');
        builder.append(", customerCategory=").append(customerCategory);
        builder.append(", title='").append(title).append('\'');
        builder.append(", idType='").append(idType).append('\'');
        builder.append(", idNumber='").append(idNumber).append('\'');
        builder.append(", firstName='").append(firstName).append('\'');
        builder.append(", middleName='").append(middleName).append('\'');
        builder.append(", lastName='").append(lastName).append('\'');
        builder.append(", gender='").append(gender).append('\'');
        builder.append(", dob=").append(dob);
        builder.append(", address='").append(address).append('\'');
        builder.append(", cityId=").append(cityId);
        builder.append(", countryId=").append(countryId);
        builder.append(", profileId=").append(profileId);
        builder.append(", bankId=").append(bankId);
        builder.append(", cbsBranchCode=").append(cbsBranchCode);
        builder.append(", dobString='").append(dobString).append('\'');
        builder.append(", questionId=").append(questionId);
        builder.append(", answer='").append(answer).append('\'');
        builder.append(", otherPhoto='").append(otherPhoto).append('\'');
        builder.append(", idProof='").append(idProof).append('\'');
        builder.append(", addressProof='").append(addressProof).append('\'');
        builder.append(", signature='").append(signature).append('\'');
        builder.append(", qaurterId=").append(qaurterId);
        builder.append(", isBiometricRequired=").append(isBiometricRequired);
        builder.append(", biometricFlag=").append(biometricFlag);
        builder.append(", zipFilePath='").append(zipFilePath).append('\'');
        builder.append(", zipContentStatus='").append(zipContentStatus).append('\'');
        builder.append(", customerId='").append(customerId).append('\'');
        builder.append(", universityName='").append(universityName).append('\'');
        builder.append(", campusName='").append(campusName).append('\'');
        builder.append(", createdDateAndTime=").append(createdDateAndTime);
        builder.append(", enrolledDateAndTime=").append(enrolledDateAndTime);
        builder.append(", uploadedOrExportedDateAndTime=").append(uploadedOrExportedDateAndTime);
        builder.append(", accountType='").append(accountType).append('\'');
        builder.append(", cardRequired='").append(cardRequired).append('\'');
        builder.append(", accountHolderType='").append(accountHolderType).append('\'');
        // Closes this class's part with a brace and a trailing space, then appends
        // super.toString(). The result therefore reads CustomerProfile{...} followed directly by
        // whatever SelfOnBoardModel prints.
        builder.append("} ");
        builder.append(super.toString());
        return builder.toString();
    }
}
