/*
 * Request model holding one integer id, which defaults to 0.
 */
package com.torlevel.android.data.catalog.filter.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class FilterRequest(
        val id: Int = 0
) : RequestModel()
