/*
 * Serves location lookups from the network only, since the database getter always returns null. A
 * postal code goes to LocationApi, the Retrofit response passes through the apiError operator, and
 * the map then unwraps the envelope to its list of LocationItem.
 */
package com.torlevel.android.data.utilities.location

import com.torlevel.android.data.utilities.location.model.response.LocationItem
import com.torlevel.android.data.utilities.location.remote.LocationApi
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError

import io.reactivex.Single

class LocationDataStore(
    locationApi: LocationApi) : LocationRepository {

    override val dbService: LocalDb?
        get() = null
    override val webService: LocationApi = locationApi

    override fun resolveLocation(postalCode: String): Single<List<LocationItem>> {
        return webService
                .resolveLocation(postalCode)
                .lift(apiError())
                .map {
                    // The envelope's data is the emitted list, so callers never see the
                    // surrounding ApiResponse.
                    it.data
                }
    }
}
