package com.allanor.customer.model;

import java.io.Serializable;

import java.io.Serializable;

/** Label / value rows of a transaction's details. */
public class MapModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public MapModel() {
    }

    /** One labelled value of a transaction's details (label, value), shown by TransactionDetailsAdapter. */
    public static class Map implements Serializable {

        private static final long serialVersionUID = 1L;

        private String key;
        private String value;

        public Map(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
