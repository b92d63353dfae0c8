/*
 * Wraps the list of FAQ Questionnaire entries. The list starts empty rather than null, until
 * setFaqs replaces it.
 */
package com.allanor.customer.model;

import java.util.ArrayList;
import java.util.List;

public class FAQsModel {
    private List<Questionnaire> faqs = new ArrayList<>();

    public List<Questionnaire> getFaqs() {
        return faqs;
    }

    public void setFaqs(List<Questionnaire> faqs) {
        this.faqs = faqs;
    }
}
