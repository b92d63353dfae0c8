/*
 * Holds the reference lists for customer self-onboarding: customer categories, countries, cities,
 * quarters and ID types. It can carry the geography in two forms at once: as flat top-level lists,
 * and as a tree where each Country holds its cities and each City holds its quarters. Nothing here
 * links the two forms or checks that they agree, so whoever fills one form must keep it consistent
 * with the other. Each list starts out empty rather than null, but any setter can swap in another
 * list, including null.
 */
package com.allanor.customer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner types are non-static, so a CustomerCategory, Country, City or Quarter can only be
 * created through an existing instance, for example master.new City(). Each one keeps a hidden
 * reference to that instance.
 */
public class SelfOnBoardMasterData extends TransactionBaseModel {

	private static final long serialVersionUID = 7711409528412409473L;
	/**
	 * The public list fields can be changed directly as well as through the getters and setters.
	 * Any of these routes changes the same list object.
	 */
	public ArrayList<CustomerCategory> listOfCustomerCategory =  new ArrayList<CustomerCategory>();
	
	/**
	 * These flat lists are separate objects from the nested Country.listOfCity and
	 * City.listOfQuarter lists. Adding a city here does not add it under any country.
	 */
	public ArrayList<Country> listOfCountry = new ArrayList<Country>();
	public ArrayList<City> listOfCity = new ArrayList<City>();
	public ArrayList<Quarter> listOfQuarter = new ArrayList<Quarter>();
	/**
	 * ID types are plain strings. This is declared as List, unlike the ArrayList fields beside it,
	 * so setIdTypes accepts any List implementation.
	 */
	public List<String> idTypes = new ArrayList<String>();
	/**
	 * The getters hand back the live list rather than a copy. Callers that add to it change this
	 * object's state.
	 */
	public List<String> getIdTypes() {
		return idTypes;
	}
	public ArrayList<City> getListOfCity() {
		return listOfCity;
	}
	public ArrayList<Country> getListOfCountry() {
		return listOfCountry;
	}
	public ArrayList<CustomerCategory> getListOfCustomerCategory() {
		return listOfCustomerCategory;
	}
	public ArrayList<Quarter> getListOfQuarter() {
		return listOfQuarter;
	}
	public void setIdTypes(List<String> idTypes) {
		this.idTypes = idTypes;
	}
	/**
	 * The list is replaced by reference, and a null argument is stored as null. After that,
	 * toString prints "null" for this list, and callers that iterate the result of the getter
	 * would fail.
	 */
	public void setListOfCity(ArrayList<City> listOfCity) {
		this.listOfCity = listOfCity;
	}
	
	
	public void setListOfCountry(ArrayList<Country> listOfCountry) {
		this.listOfCountry = listOfCountry;
	}
	public void setListOfCustomerCategory(
			ArrayList<CustomerCategory> listOfCustomerCategory) {
		this.listOfCustomerCategory = listOfCustomerCategory;
	}
	public void setListOfQuarter(ArrayList<Quarter> listOfQuarter) {
		this.listOfQuarter = listOfQuarter;
	}
	
	@Override
	public String toString() {
		// The output starts with a fixed label that is not the class's own name. It then prints
		// every list through its elements' toString methods.
		return "CustSelfRegMasterDataDTO [listOfCustomerCategory="
				+ listOfCustomerCategory + ", listOfCountry=" + listOfCountry
				+ ", listOfCity=" + listOfCity + ", listOfQuarter="
				+ listOfQuarter + ", idTypes=" + idTypes + "]";
	}
	
	
	/**
	 * Holds one category. The type is a boxed Integer, so it stays null until it is set.
	 */
	public class CustomerCategory{
		private Integer categoryType;
		private String categoryName;
		private String description;
		public String getCategoryName() {
			return categoryName;
		}
		public Integer getCategoryType() {
			return categoryType;
		}
		public String getDescription() {
			return description;
		}
		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}
		public void setCategoryType(Integer categoryType) {
			this.categoryType = categoryType;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		@Override
		public String toString() {
			return "CustomerCategory [categoryType=" + categoryType
					+ ", categoryName=" + categoryName + ", description="
					+ description + "]";
		}
		
	}
	
	/**
	 * Holds one country and its own list of cities. Within this class, only a Country stores the
	 * mobile number length, and it keeps it as a String, not as a number.
	 */
	public class Country{
		private Integer countryCodeNumeric;
		private String countryName;
		private Integer isdCode;
		private String mobileNumberLength;
		private ArrayList<City> listOfCity = new ArrayList<City>();
		public Integer getCountryCodeNumeric() {
			return countryCodeNumeric;
		}
		public String getCountryName() {
			return countryName;
		}
		public Integer getIsdCode() {
			return isdCode;
		}
		public ArrayList<City> getListOfCity() {
			return listOfCity;
		}
		public String getMobileNumberLength() {
			return mobileNumberLength;
		}
		public void setCountryCodeNumeric(Integer countryCodeNumeric) {
			this.countryCodeNumeric = countryCodeNumeric;
		}
		public void setCountryName(String countryName) {
			this.countryName = countryName;
		}
		public void setIsdCode(Integer isdCode) {
			this.isdCode = isdCode;
		}
		public void setListOfCity(ArrayList<City> listOfCity) {
			this.listOfCity = listOfCity;
		}
		public void setMobileNumberLength(String mobileNumberLength) {
			this.mobileNumberLength = mobileNumberLength;
		}
		@Override
		public String toString() {
			// Prints the nested cities, and through City.toString their quarters, so one country
			// can produce a long string covering its whole subtree.
			return "Country [countryCodeNumeric=" + countryCodeNumeric
					+ ", countryName=" + countryName + ", isdCode=" + isdCode
					+ ", mobileNumberLength=" + mobileNumberLength
					+ ", listOfCity=" + listOfCity + "]";
		}
		
	}
	
	/**
	 * Holds one city and its own list of quarters, which starts empty. The city id is an Integer,
	 * while Quarter uses a Long id.
	 */
	public class City{
		private Integer cityId;
		private String cityName;
		private ArrayList<Quarter> listOfQuarter = new  ArrayList<Quarter>();
		public Integer getCityId() {
			return cityId;
		}
		public String getCityName() {
			return cityName;
		}
		public ArrayList<Quarter> getListOfQuarter() {
			return listOfQuarter;
		}
		public void setCityId(Integer cityId) {
			this.cityId = cityId;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		public void setListOfQuarter(ArrayList<Quarter> listOfQuarter) {
			this.listOfQuarter = listOfQuarter;
		}
		@Override
		public String toString() {
			return "City [cityId=" + cityId + ", cityName=" + cityName
					+ ", listOfQuarter=" + listOfQuarter + "]";
		}
		
	}
	
	/**
	 * A leaf of the geography tree with only an id and a name; its id is a Long.
	 */
	public class Quarter{
		private Long quarterId;
		private String quarterName;

		public Long getQuarterId() {
			return quarterId;
		}
		public String getQuarterName() {
			return quarterName;
		}
		public void setQuarterId(Long quarterId) {
			this.quarterId = quarterId;
		}
		public void setQuarterName(String quarterName) {
			this.quarterName = quarterName;
		}
		@Override
		public String toString() {
			return "Quarter [quarterId=" + quarterId + ", quarterName="
					+ quarterName + "]";
		}
		
	}
}
