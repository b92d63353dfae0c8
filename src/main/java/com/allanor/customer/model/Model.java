/*
 * Marker type that makes every implementing model Serializable, adding no methods.
 */
package com.allanor.customer.model;

import java.io.Serializable;

public interface Model extends Serializable {
}
