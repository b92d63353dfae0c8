/*
 * Carries a list of MasterData.HelpDeskItem entries on top of the shared base fields; the list
 * starts null and is stored by reference.
 */
package com.allanor.customer.model;

import java.util.List;

public class CustomerCareModel extends TransactionBaseModel {
    private List<MasterData.HelpDeskItem> helpDeskList;

    public List<MasterData.HelpDeskItem> getHelpDeskList() {
        return helpDeskList;
    }

    public void setHelpDeskList(List<MasterData.HelpDeskItem> helpDeskList) {
        this.helpDeskList = helpDeskList;
    }
}
