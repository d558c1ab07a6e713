/*
 * Retrofit endpoint: resolveLocation sends a GET to locations, relative to the base URL, with the
 * postal code as the postal_code query parameter, and returns the raw Response around an
 * ApiResponse list.
 */
package com.torlevel.android.data.utilities.location.remote

import com.torlevel.android.data.utilities.location.model.response.LocationItem
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LocationApiClient {

    @GET("locations")
    fun resolveLocation(
        @Query("postal_code")
        postalCode : String
    ): Single<Response<ApiResponse<List<LocationItem>>>>

}
