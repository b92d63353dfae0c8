/*
 * Holds two independent string values, a and q, each with a plain getter and setter.
 */
package com.allanor.customer.model;

public class Questionnaire {
	
	private String a;
	
	private String q;

	public String getA() {
		return a;
	}

	public String getQ() {
		return q;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setQ(String q) {
		this.q = q;
	}
}
