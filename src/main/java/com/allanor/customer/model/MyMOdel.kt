/*
 * Pairs a name with a Long time in an immutable data class.
 */
package com.allanor.customer.model

data class MyMOdel(
    val time: Long,
    val name: String
)
