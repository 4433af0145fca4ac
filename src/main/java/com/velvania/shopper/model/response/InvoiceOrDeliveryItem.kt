/*
 * An invoice-or-delivery answer, empty apart from what BaseResponse provides.
 */
package com.velvania.shopper.model.response

class InvoiceOrDeliveryItem : BaseResponse()
