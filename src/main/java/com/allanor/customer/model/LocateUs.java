package com.allanor.customer.model;

import java.io.Serializable;
import java.util.List;

/** Locate us (rest/service/locateUs, type 103): a location type and its addresses. */
public class LocateUs extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public LocateUs() {
    }

    public LocateUs(int transactionType) {
        super(transactionType);
    }

    private List<Address> addressList;
    private Integer locationTypeId;
    private String locationTypeName;
    private String bankId;
    private int quaterId;

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public Integer getLocationTypeId() {
        return locationTypeId;
    }

    public void setLocationTypeId(Integer locationTypeId) {
        this.locationTypeId = locationTypeId;
    }

    public String getLocationTypeName() {
        return locationTypeName;
    }

    public void setLocationTypeName(String locationTypeName) {
        this.locationTypeName = locationTypeName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public int getQuaterId() {
        return quaterId;
    }

    public void setQuaterId(int quaterId) {
        this.quaterId = quaterId;
    }

    public class Address implements Serializable {

        private static final long serialVersionUID = 1L;
        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        private String address;
        private String name;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    private Integer cityId;
    private Integer countryId;

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }
}
