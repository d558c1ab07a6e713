/*
 * Turns a failed Retrofit response into an ApiException that carries an ApiError read from the
 * error body when possible. The body text is first checked for JSON with org.json and then mapped
 * with Gson. A missing body, non-JSON text or a mapping failure all fall back to a fixed 406
 * error.
 */
package com.zenbevex.nucleo.data.libsx

import com.google.gson.Gson
import com.zenbevex.nucleo.data.model.ApiError
import com.zenbevex.nucleo.utils.exception.ApiException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

object UnsuccessfulResponseHandler {

    private val gson = Gson()

    private fun isJsonArray(errorResponse: String?): Boolean {
        try {
            // A null body returns false through the elvis; a non-null one returns true only if it
            // parses as a JSON array.
            errorResponse?.let { JSONArray(errorResponse) } ?: return false
        } catch (ex: JSONException) {
            ex.printStackTrace()
            return false
        }

        return true
    }

    private fun isJsonObject(errorResponse: String?): Boolean {
        try {
            errorResponse?.let { JSONObject(errorResponse) } ?: return false
        } catch (ex: JSONException) {
            ex.printStackTrace()
            return false
        }

        return true
    }

    fun <T> toApiException(response: Response<T>): ApiException {
        val genericErrorResponse = ApiError(406, "Invalid Response", "Not Acceptable")
        if (response.errorBody() != null) {
            // string() reads and closes the body, so nothing later can read this errorBody again.
            var errorBody = response.errorBody()?.string()

            if (Timber.treeCount() > 0) {
                Timber.d("ErrorResponse $errorBody")
            }

            // An array body such as [1,2] passes this check but cannot map onto ApiError, so Gson
            // throws and the catch returns the generic 406 error.
            return if (isJsonObject(errorBody) || isJsonArray(errorBody)) {
                try {
                    val apiError = gson.fromJson(errorBody, ApiError::class.java)
                    if (apiError != null) {
                        ApiException(apiError, response)
                    } else {
                        ApiException(ApiError(), response)
                    }
                } catch (ex: Exception) {
                    ApiException(genericErrorResponse, response)
                }
            } else {
                ApiException(genericErrorResponse, response)
            }
        }
        return ApiException(genericErrorResponse, response)
    }
}
