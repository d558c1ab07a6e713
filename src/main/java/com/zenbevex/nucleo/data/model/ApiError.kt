/*
 * Maps an error body's status, message and code JSON fields; each defaults to zero or an empty
 * string.
 */
package com.zenbevex.nucleo.data.model

import com.google.gson.annotations.SerializedName

data class ApiError(
        @SerializedName("status")
        var statusCode: Int = 0,
        @SerializedName("message")
        var message: String = "",
        @SerializedName("code")
        var errorCode: String = ""
)
