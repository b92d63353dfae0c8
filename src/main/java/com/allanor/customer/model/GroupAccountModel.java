/*
 * Extends the customer profile bean with group account data: group identity and dates, member
 * limits, documents, rejection or approval details, audit fields, members, and three lists of
 * mobile numbers. Like its parent, it is a plain mutable bean whose accessors each read or write
 * one field. There is no validation, and lists are not copied.
 */
package com.allanor.customer.model;

import java.util.Date;
import java.util.List;

/**
 * Model represent group account details
 *
 */
public class GroupAccountModel extends CustomerProfile {

	/**
	 * Redeclares the parent's stage codes with the same values, 0 to 4. A reference through
	 * GroupAccountModel resolves to these fields and a reference through CustomerProfile to the
	 * parent's, and both give the same numbers.
	 */
	public static final int CREATED = 0, ENROLLED = 1, EXPORTED = 2, UPLOADED = 3, STORED_OFFLINE = 4;
	private static final long serialVersionUID = 866814654374904954L;
	/**
	 * This Long quarterId is separate from the parent's Integer qaurterId. The two are set by
	 * different setters, and nothing keeps them equal.
	 */
	private Long quarterId;
	private Integer groupId;
	/**
	 * id and groupId are distinct fields with their own accessors, and neither is derived from the
	 * other.
	 */
	private Integer id;
	private String groupName;
	/**
	 * fromDate and toDate are java.util.Date objects, while the other dates in this class are Long
	 * values. The getters return the stored Date itself, so calling setTime on the result changes
	 * this model. Nothing checks that fromDate comes before toDate.
	 */
	private Date fromDate;
	private Date toDate;
	private String primaryMobileNumber;
	/**
	 * Both limits are boxed and unchecked, so null, negative values, or a minimum above the
	 * maximum are all accepted.
	 */
	private Integer maxMember;
	private Integer minMember;
	private String groupLogo;
	private String groupFormationCertificate;
	private String onBoardedBy;
	private String kycStatus;
	private String agentCode;
	private Integer stateId;
	/**
	 * A primitive boolean, false until set. Its getter is isGroupType.
	 */
	private boolean groupType;
	/**
	 * isPrimaryMember and isAuthorize are Byte values rather than booleans. Their getIs and setIs
	 * accessors store any byte value, or null, as given.
	 */
	private Byte isPrimaryMember;
	private String tenantId;
	private String rejectedReason;
	private String rejectedApprovedBy;
	/**
	 * rejectedApprovedDate, createdDate, updatedDate and inCorporationDate are Long values that
	 * stay null until set. This differs from the parent's primitive timestamps, which default to
	 * 0.
	 */
	private Long rejectedApprovedDate;
	/**
	 * noOfParticipateMembersCount, a list of Integer, and noOfParticipateMembers, a String, are
	 * separate fields. Neither setter updates the other.
	 */
	private List<Integer> noOfParticipateMembersCount;
	private String noOfParticipateMembers;
	/**
	 * The three mobile-number lists are null until set. Each setter stores the caller's list as
	 * given, so later changes the caller makes to that list show through this model.
	 */
	private List<String> mobileNumberAuthorizeList;
	private List<String> mobileNumberRemoveList;
	private String otp;
	private String createdBy;
	private Long createdDate;
	private String updatedBy;
	private Long updatedDate;
	/**
	 * Null until set, and stored as the caller's own list, like the mobile-number lists.
	 */
	private List<GroupMemberModel> groupMembers;
	private String otherDocument;
	private String resolutionCopy;
	private Long inCorporationDate;
	private Byte isAuthorize;
	private Long memberId;
	private List<String> mobileNumberOtpAuthorizeList;

	public String getAgentCode() {
		return agentCode;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public String getGroupFormationCertificate() {
		return groupFormationCertificate;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public List<GroupMemberModel> getGroupMembers() {
		return groupMembers;
	}

	public String getGroupName() {
		return groupName;
	}

	public Integer getId() {
		return id;
	}

	public Long getInCorporationDate() {
		return inCorporationDate;
	}

	public Byte getIsAuthorize() {
		return isAuthorize;
	}

	public Byte getIsPrimaryMember() {
		return isPrimaryMember;
	}

	public String getKycStatus() {
		return kycStatus;
	}

	public Integer getMaxMember() {
		return maxMember;
	}

	public Long getMemberId() {
		return memberId;
	}

	public Integer getMinMember() {
		return minMember;
	}

	public List<String> getMobileNumberAuthorizeList() {
		return mobileNumberAuthorizeList;
	}

	public List<String> getMobileNumberOtpAuthorizeList() {
		return mobileNumberOtpAuthorizeList;
	}

	public List<String> getMobileNumberRemoveList() {
		return mobileNumberRemoveList;
	}

	public String getNoOfParticipateMembers() {
		return noOfParticipateMembers;
	}

	public List<Integer> getNoOfParticipateMembersCount() {
		return noOfParticipateMembersCount;
	}

	public String getOnBoardedBy() {
		return onBoardedBy;
	}

	public String getOtherDocument() {
		return otherDocument;
	}

	public String getOtp() {
		return otp;
	}

	public String getPrimaryMobileNumber() {
		return primaryMobileNumber;
	}

	public Long getQuarterId() {
		return quarterId;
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

	public String getResolutionCopy() {
		return resolutionCopy;
	}

	public Integer getStateId() {
		return stateId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public Date getToDate() {
		return toDate;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public Long getUpdatedDate() {
		return updatedDate;
	}

	public boolean isGroupType() {
		return groupType;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(Long createdDate) {
		this.createdDate = createdDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public void setGroupFormationCertificate(String groupFormationCertificate) {
		this.groupFormationCertificate = groupFormationCertificate;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public void setGroupMembers(List<GroupMemberModel> groupMembers) {
		this.groupMembers = groupMembers;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupType(boolean groupType) {
		this.groupType = groupType;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setInCorporationDate(Long inCorporationDate) {
		this.inCorporationDate = inCorporationDate;
	}

	public void setIsAuthorize(Byte isAuthorize) {
		this.isAuthorize = isAuthorize;
	}

	public void setIsPrimaryMember(Byte isPrimaryMember) {
		this.isPrimaryMember = isPrimaryMember;
	}

	public void setKycStatus(String kycStatus) {
		this.kycStatus = kycStatus;
	}

	public void setMaxMember(Integer maxMember) {
		this.maxMember = maxMember;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public void setMinMember(Integer minMember) {
		this.minMember = minMember;
	}

	/**
	 * All three list setters share the parameter name mobileNumberList, but each still writes only
	 * its own field.
	 */
	public void setMobileNumberAuthorizeList(List<String> mobileNumberList) {
		this.mobileNumberAuthorizeList = mobileNumberList;
	}
	
	public void setMobileNumberOtpAuthorizeList(List<String> mobileNumberList) {
		this.mobileNumberOtpAuthorizeList = mobileNumberList;
	}

	public void setMobileNumberRemoveList(List<String> mobileNumberList) {
		this.mobileNumberRemoveList = mobileNumberList;
	}
	public void setNoOfParticipateMembers(String noOfParticipateMembers) {
		this.noOfParticipateMembers = noOfParticipateMembers;
	}

	public void setNoOfParticipateMembersCount(List<Integer> noOfParticipateMembersCount) {
		this.noOfParticipateMembersCount = noOfParticipateMembersCount;
	}
	public void setOnBoardedBy(String onBoardedBy) {
		this.onBoardedBy = onBoardedBy;
	}
	public void setOtherDocument(String otherDocument) {
		this.otherDocument = otherDocument;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public void setPrimaryMobileNumber(String primaryMobileNumber) {
		this.primaryMobileNumber = primaryMobileNumber;
	}

	public void setQuarterId(Long quarterId) {
		this.quarterId = quarterId;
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

	public void setResolutionCopy(String resolutionCopy) {
		this.resolutionCopy = resolutionCopy;
	}

	public void setStateId(Integer stateId) {
		this.stateId = stateId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public void setUpdatedDate(Long updatedDate) {
		this.updatedDate = updatedDate;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		return builder.toString();
	}
}
