/*
 * Bundles reference data: countries, each with cities, each city with quarters, plus KYC type and
 * title lists. The three top-level lists start empty, so their getters return non-null unless a
 * setter is given null. The nested city and quarter lists start null, so check them for null
 * before iterating. The nested classes are inner, not static, so creating one needs an enclosing
 * instance, as in outer.new CountryList().
 */
package com.allanor.customer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryDataModel extends TransactionBaseModel {
    /**
     * Setters store the given list itself and getters return it, so adding to a returned list
     * changes this model directly.
     */
    private ArrayList<CountryList> countryList = new ArrayList<>();
    private ArrayList<KycTypeList> kycTypeList = new ArrayList<>();
    private ArrayList<MasterData.Title> titleList = new ArrayList<>();

    public ArrayList<CountryList> getCountryList() {
        return this.countryList;
    }

    public ArrayList<KycTypeList> getKycTypeList() {
        return this.kycTypeList;
    }

    public ArrayList<MasterData.Title> getTitleList() {
        return this.titleList;
    }

    public void setCountryList(ArrayList<CountryList> countryList) {
        this.countryList = countryList;
    }

    public void setKycTypeList(ArrayList<KycTypeList> kycTypeList) {
        this.kycTypeList = kycTypeList;
    }

    public void setTitleList(ArrayList<MasterData.Title> titleList) {
        this.titleList = titleList;
    }

    public class CityList {
        private Integer cityId;
        private String cityName;
        /**
         * Starts null rather than empty, unlike the outer lists; e.g. city.getQuarterList().size()
         * throws NullPointerException when no quarters were set.
         */
        private ArrayList<QuarterList> quarterList = null;

        public CityList() {
        }

        public Integer getCityId() {
            return this.cityId;
        }

        public String getCityName() {
            return this.cityName;
        }

        public ArrayList<QuarterList> getQuarterList() {
            return this.quarterList;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setQuarterList(ArrayList<QuarterList> quarterList) {
            this.quarterList = quarterList;
        }
    }

    public class CountryList {
        /**
         * Null by default. Country to city to quarter is the only nesting path, and each level
         * must be checked for null.
         */
        private ArrayList<CountryDataModel.CityList> cityList = null;
        private String countryCodeAlpha2;
        private String countryCodeAlpha3;
        /**
         * Numeric country code and ISD code are Integers, so leading zeros are not kept; a code
         * written as 044 is stored as 44.
         */
        private Integer countryCodeNumeric;
        private Integer countryId;
        private Integer isdCode;
        /**
         * Held per country as a plain number; nothing here checks a phone number against it.
         */
        private Integer mobileNumberLength;

        public CountryList() {
        }

        public ArrayList<CountryDataModel.CityList> getCityList() {
            return this.cityList;
        }

        public String getCountryCodeAlpha2() {
            return this.countryCodeAlpha2;
        }

        public String getCountryCodeAlpha3() {
            return this.countryCodeAlpha3;
        }

        public Integer getCountryCodeNumeric() {
            return this.countryCodeNumeric;
        }

        public Integer getCountryId() {
            return this.countryId;
        }

        public Integer getIsdCode() {
            return this.isdCode;
        }

        public Integer getMobileNumberLength() {
            return this.mobileNumberLength;
        }

        public void setCityList(ArrayList<CountryDataModel.CityList> cityList) {
            this.cityList = cityList;
        }

        public void setCountryCodeAlpha2(String countryCodeAlpha2) {
            this.countryCodeAlpha2 = countryCodeAlpha2;
        }

        public void setCountryCodeAlpha3(String countryCodeAlpha3) {
            this.countryCodeAlpha3 = countryCodeAlpha3;
        }

        public void setCountryCodeNumeric(Integer countryCodeNumeric) {
            this.countryCodeNumeric = countryCodeNumeric;
        }

        public void setCountryId(Integer countryId) {
            this.countryId = countryId;
        }

        public void setIsdCode(Integer isdCode) {
            this.isdCode = isdCode;
        }

        public void setMobileNumberLength(Integer mobileNumberLength) {
            this.mobileNumberLength = mobileNumberLength;
        }
    }

    /**
     * The only nested class marked Serializable. As an inner class it holds a hidden reference to
     * its enclosing CountryDataModel, which Java serialization must also write.
     */
    public class KycTypeList implements Serializable {
        private Integer kycTypeId;
        private String kycTypeName;

        public KycTypeList() {
        }

        public Integer getKycTypeId() {
            return this.kycTypeId;
        }

        public String getKycTypeName() {
            return this.kycTypeName;
        }

        public void setKycTypeId(Integer kycTypeId) {
            this.kycTypeId = kycTypeId;
        }

        public void setKycTypeName(String kycTypeName) {
            this.kycTypeName = kycTypeName;
        }
    }

    /**
     * Quarter ids here are Integer while BusinessPartnerModel.quarterId is Long, so copying one
     * across needs an explicit conversion.
     */
    public class QuarterList {
        private Integer quarterId;
        private String quarterName;

        public QuarterList() {
        }

        public Integer getQuarterId() {
            return this.quarterId;
        }

        public String getQuarterName() {
            return this.quarterName;
        }

        public void setQuarterId(Integer quarterId) {
            this.quarterId = quarterId;
        }

        public void setQuarterName(String quarterName) {
            this.quarterName = quarterName;
        }
    }
}
