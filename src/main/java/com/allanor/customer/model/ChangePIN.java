/*
 * Builds a PIN-change request. The constructor sets request type 15 on the base model, places the
 * old PIN in the inherited activation PIN and keeps the new PIN here. newTxnPIN and plainNewPIN
 * stay null unless set.
 */
package com.allanor.customer.model;

public class ChangePIN extends TransactionBaseModel
{
 
   private String newPIN;
   private String newTxnPIN;
   private String plainNewPIN;
  public ChangePIN(String oldPin,String newPin){
	  super();
	  setRequestType(15);
	  setActivationPIN(oldPin);
	  this.newPIN = newPin;
  }
  
  public String getNewPIN()
  {
    return this.newPIN;
  }
  
  public String getNewTxnPIN()
  {
    return this.newTxnPIN;
  }
  
  /**
   * Reads the inherited activation PIN, so there is no separate old-PIN field; change it with
   * setActivationPIN.
   */
  public String getOldPin()
  {
    return super.getActivationPIN();
  }
  
  public String getPlainNewPIN()
  {
    return this.plainNewPIN;
  }
 
  public void setNewPIN(String newPIN)
  {
    this.newPIN = newPIN;
  }
  
  public void setNewTxnPIN(String newTxnPIN)
  {
    this.newTxnPIN = newTxnPIN;
  }
  

  
  public void setPlainNewPIN(String plainNewPIN)
  {
    this.plainNewPIN = plainNewPIN;
  }
  
  public String toString()
  {
    // Lists base text first, then the PIN fields; plainNewPIN is not included.
    return "ChangePIN{" + super.toString() + "oldPin='" + super.getActivationPIN() + '\'' + ", newPIN='" + this.newPIN + '\'' + ", newTxnPIN='" + this.newTxnPIN + '\'' + '}';
  }
}
