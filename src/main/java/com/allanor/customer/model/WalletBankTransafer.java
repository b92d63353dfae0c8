/*
 * Adds no members; it reuses every TransactionBaseModel field under a separate type.
 */
package com.allanor.customer.model;

public class WalletBankTransafer extends TransactionBaseModel {

}
