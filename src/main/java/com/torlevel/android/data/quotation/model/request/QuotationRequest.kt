/*
 * Wraps a single quotation id, which defaults to emptyString() when the caller gives none.
 */
package com.torlevel.android.data.quotation.model.request

import com.torlevel.android.util.emptyString
import com.zenbevex.nucleosnucleo.RequestModel

data class QuotationRequest(
    val quotationId: String = emptyString()
) : RequestModel()
