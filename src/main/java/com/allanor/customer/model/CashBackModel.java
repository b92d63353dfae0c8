/*
 * Plain holder for one cashback offer's name and info text. Unlike most models here it does not
 * extend TransactionBaseModel, so it carries no base fields.
 */
package com.allanor.customer.model;

public class CashBackModel
{
  private String offerInfo;
  private String offerName;
  
  public String getOfferInfo()
  {
    return this.offerInfo;
  }
  
  public String getOfferName()
  {
    return this.offerName;
  }
  
  public void setOfferInfo(String offerInfo)
  {
    this.offerInfo = offerInfo;
  }
  
  public void setOfferName(String offerName)
  {
    this.offerName = offerName;
  }
}
