package com.allanor.customer.model;

import java.io.Serializable;

import java.io.Serializable;

/** A loyalty offer (title, description, image, expiry as epoch milliseconds). */
public class OfferModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public OfferModel() {
    }

    private String description;
    private Long expiryDate;
    private String image_url;
    private String title;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
