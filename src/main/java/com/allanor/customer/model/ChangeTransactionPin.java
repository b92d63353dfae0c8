/*
 * Builds a transaction-PIN change request. The constructor sets request type 20, stores the
 * current PIN as the inherited transaction PIN and keeps the replacement in newTxnPIN.
 */
package com.allanor.customer.model;

public class ChangeTransactionPin extends TransactionBaseModel
{

   private String newTxnPIN;


  public ChangeTransactionPin(String transactionPin, String newTxnPIN)
  {
	super();
    super.setRequestType(20);
    super.setTransactionPIN(transactionPin);
    this.newTxnPIN=newTxnPIN;
    
  }
  
  public String getNewTxnPIN()
  {
    return this.newTxnPIN;
  }
  
  public String getOldPin()
  {
    return super.getTransactionPIN();
  }
  


  
  public void setNewTxnPIN(String newTxnPIN)
  {
    this.newTxnPIN = newTxnPIN;
  }
  
  /**
   * Alias for setTransactionPIN, so getOldPin and getTransactionPIN return the same value.
   */
  public void setOldPin(String oldPin)
  {
    super.setTransactionPIN(oldPin);
  }
  

  public String toString()
  {
    return "ChangeTransactionPin{" + "newTxnPIN='" + this.newTxnPIN + '\'' + "} " + super.toString();
  }
}
