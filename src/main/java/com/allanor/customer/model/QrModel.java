package com.allanor.customer.model;

import java.io.Serializable;

import java.io.Serializable;

/** The contents of a wallet QR code: customer (type "0": name, mobile) or merchant (code, outlet). */
public class QrModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public QrModel() {
    }

    private String code;
    private String mobile;
    private String name;
    private String outletCode;
    private String outletName;
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutletCode() {
        return outletCode;
    }

    public void setOutletCode(String outletCode) {
        this.outletCode = outletCode;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
