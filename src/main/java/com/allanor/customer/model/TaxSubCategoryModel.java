/*
 * Holds one tax sub-category, with an id and its codes and name. TaxCategoryModel carries a list
 * of these.
 */
package com.allanor.customer.model;

import java.io.Serializable;

/**
 * Implements Serializable directly instead of extending the base transaction model, so it has none
 * of the base model's fields. All five fields start null.
 */
public class TaxSubCategoryModel implements Serializable{
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTaxCode() {
		return taxCode;
	}
	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}
	public String getTaxName() {
		return taxName;
	}
	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}
	public String getGovTaxCode() {
		return govTaxCode;
	}
	public void setGovTaxCode(String govTaxCode) {
		this.govTaxCode = govTaxCode;
	}
	public String getTaxSubCategoryCode() {
		return taxSubCategoryCode;
	}
	public void setTaxSubCategoryCode(String taxSubCategoryCode) {
		this.taxSubCategoryCode = taxSubCategoryCode;
	}
	private Integer id;
	private String taxCode;
	private String taxName;
	private String govTaxCode;
	private String taxSubCategoryCode;
}
