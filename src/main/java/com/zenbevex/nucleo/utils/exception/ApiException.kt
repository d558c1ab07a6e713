package com.zenbevex.nucleo.utils.exception

import com.zenbevex.nucleo.data.model.ApiError
import retrofit2.Response

/** An unsuccessful API response, with the error the server described. */
class ApiException(val apiError: ApiError, val response: Response<*>) : Exception(apiError.message)
