/*
 * Groups one bill payment's customer, biller, due dates, amount and Bill list as a
 * TransactionModel.
 */
package com.allanor.customer.model

/**
 * All fields have defaults, so it can be built with no arguments; only policyNumber and
 * partnerCode can be reassigned.
 */
data class BillPaymentModel(
    val customerId: String? = "",
    val consumerName: String? = "",
    val billerId: Double? = 0.0,
    val paymentDueDate: Long? = 0,
    val paymentExtensionDate: Long? = 0,
    val paymentType: Int? = 0,
    val billTypesAsString: String? = "",
    val customerType: String? = "",
    val intCustomerId: String? = "",
    val totalAmount: String? = "",
    val uuid: String? = "",
    var policyNumber: String? = "",
    var partnerCode: String? = "",
    val bills: List<Bill>? = null
) : TransactionModel()
