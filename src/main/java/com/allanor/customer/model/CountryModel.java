package com.allanor.customer.model;

import java.io.Serializable;

import java.io.Serializable;

/** Country descriptors used for flags and dialling codes. */
public class CountryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public CountryModel() {
    }

    /** A country by name, ISO code and dialling code (as far as known; empty otherwise). */
    public static class Country implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String code;
        private String phoneCode;

        public Country(String name, String code, String phoneCode) {
            this.name = name;
            this.code = code;
            this.phoneCode = phoneCode;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getPhoneCode() {
            return phoneCode;
        }
    }
}
