/*
 * Holds a cheque number and its status as plain Strings on top of the shared base fields, with no
 * checks on either value.
 */
package com.allanor.customer.model;

public class ChequeEnquiry
  extends TransactionBaseModel
{
  private String chequeNumber;
  private String chequeStatus;
  
  public String getChequeNumber()
  {
    return this.chequeNumber;
  }
  
  public String getChequeStatus()
  {
    return this.chequeStatus;
  }
  
  public void setChequeNumber(String chequeNumber)
  {
    this.chequeNumber = chequeNumber;
  }
  
  public void setChequeStatus(String chequeStatus)
  {
    this.chequeStatus = chequeStatus;
  }
}
