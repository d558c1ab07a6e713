/*
 * Wraps a LocationApiClient and implements that same interface by forwarding each call to the
 * injected client. The data store therefore depends on one class that is both a WebApi and the
 * endpoint interface.
 */
package com.torlevel.android.data.utilities.location.remote

import com.torlevel.android.data.utilities.location.model.response.LocationItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response

class LocationApi(private val apiClient: LocationApiClient) : WebApi, LocationApiClient {

    override fun resolveLocation(postalCode : String): Single<Response<ApiResponse<List<LocationItem>>>> = apiClient
            .resolveLocation(postalCode)

}
