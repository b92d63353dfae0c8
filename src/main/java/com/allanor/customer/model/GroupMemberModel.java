/*
 * Holds one member record of a group as a plain mutable bean: identifiers, flag and status codes,
 * audit and approval stamps, a tenant id, a mobile number and the member's nested CustomerProfile.
 * Every accessor reads or writes its field directly, with no validation, defaults or derived
 * values. Callers fill it through the setters in any order, and toString renders all fields,
 * including the nested profile, into one line.
 */
package com.allanor.customer.model;

public class GroupMemberModel {

    private Integer id;

    private Long memberId;
    /**
     * isPrimaryMember and isAuthorize are primitive ints, so a new instance reads 0 for both,
     * while the boxed status and kycStatus read null until set; a reader therefore cannot tell an
     * unset flag from an explicit 0.
     */
    private int isPrimaryMember;
    private int isAuthorize;
    private Integer status;
    private Integer kycStatus;
    /**
     * The created, updated and rejected/approved stamps are plain Long and String holders that
     * nothing in this class fills in, so each stays null unless a caller sets it.
     */
    private Long createdDate;
    private String createdBy;
    private Long updatedDate;
    private String updatedBy;
    private String rejectedApprovedBy;
    private Long rejectedApprovedDate;
    private String rejectedReason;
    private String tenantId;

    /**
     * mobileNumber is a field of its own beside groupMember; it is neither read from nor copied
     * into the nested profile, so the two can hold different numbers.
     */
    private String mobileNumber;
    private CustomerProfile groupMember;

    // Getters
    public Integer getId() {
        return id;
    }

    public Long getMemberId() {
        return memberId;
    }

    public int getIsPrimaryMember() {
        return isPrimaryMember;
    }

    public int getIsAuthorize() {
        return isAuthorize;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getKycStatus() {
        return kycStatus;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Long getUpdatedDate() {
        return updatedDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getRejectedApprovedBy() {
        return rejectedApprovedBy;
    }

    public Long getRejectedApprovedDate() {
        return rejectedApprovedDate;
    }

    public String getRejectedReason() {
        return rejectedReason;
    }

    public String getTenantId() {
        return tenantId;
    }

    public CustomerProfile getGroupMember() {
        return groupMember;
    }

    // Setters
    public void setId(Integer id) {
        this.id = id;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setIsPrimaryMember(int isPrimaryMember) {
        this.isPrimaryMember = isPrimaryMember;
    }

    public void setIsAuthorize(int isAuthorize) {
        this.isAuthorize = isAuthorize;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setKycStatus(Integer kycStatus) {
        this.kycStatus = kycStatus;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedDate(Long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setRejectedApprovedBy(String rejectedApprovedBy) {
        this.rejectedApprovedBy = rejectedApprovedBy;
    }

    public void setRejectedApprovedDate(Long rejectedApprovedDate) {
        this.rejectedApprovedDate = rejectedApprovedDate;
    }

    public void setRejectedReason(String rejectedReason) {
        this.rejectedReason = rejectedReason;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setGroupMember(CustomerProfile groupMember) {
        this.groupMember = groupMember;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public String toString() {
        // The text is labelled "GroupMemberDTO", not with this class name, so log searches must
        // use that label; groupMember is added through its own toString, or as "null" when unset.
        return "GroupMemberDTO [id=" + id + ", memberId=" + memberId + ", isPrimaryMember=" + isPrimaryMember
                + ", isAuthorize=" + isAuthorize + ", status=" + status + ", kycStatus=" + kycStatus + ", createdDate="
                + createdDate + ", createdBy=" + createdBy + ", updatedDate=" + updatedDate + ", updatedBy="
                + updatedBy + ", rejectedApprovedBy=" + rejectedApprovedBy + ", rejectedApprovedDate="
                + rejectedApprovedDate + ", rejectedReason=" + rejectedReason + ", tenantId=" + tenantId
                + ", mobileNumber=" + mobileNumber + ", groupMember=" + groupMember + "]";
    }
}
