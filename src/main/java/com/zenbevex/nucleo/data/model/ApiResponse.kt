/*
 * Wraps a JSON envelope; only data can be read from outside, while status and code stay private.
 */
package com.zenbevex.nucleo.data.model

import com.google.gson.annotations.SerializedName

class ApiResponse<T> {

    @SerializedName("data")
    var data: T? = null
        private set

    @SerializedName("status")
    private var status: String? = null

    @SerializedName("code")
    private var code: String? = null

}
