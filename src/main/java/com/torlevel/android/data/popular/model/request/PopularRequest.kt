/*
 * A request model that carries one id, which defaults to 0.
 */
package com.torlevel.android.data.popular.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class PopularRequest(
        val id: Int = 0
) : RequestModel()
