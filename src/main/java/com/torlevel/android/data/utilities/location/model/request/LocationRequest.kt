/*
 * Request model holding one postal code, built on RequestModel.
 */
package com.torlevel.android.data.utilities.location.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class LocationRequest(
    val postalCode: String
) : RequestModel()
