package com.allanor.customer.model

/**
 * Holds one bill's details, all as nullable, unparsed strings.
 */
data class Bill(
    val amount: String?,
    val billMonth: String?,
    val billNumber: String?,
    val intCustId: String?,
    val isActive: String?,
    val utilityId: String?
)
