/*
 * Abstract subclass of EncryptedModel whose only member is a fixed serialVersionUID.
 */
package com.allanor.customer.model;

public abstract class RequestModel extends EncryptedModel{

	private static final long serialVersionUID = 7420882710497322182L;

}
