/*
 * Request body carrying a single integer id, which defaults to zero when omitted.
 */
package com.torlevel.android.data.payment.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class PaymentMethodRequest(
    val id : Int = 0
): RequestModel()
