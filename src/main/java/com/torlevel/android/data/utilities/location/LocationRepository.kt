/*
 * Contract for location lookups: a repository that exposes optional database and web services and
 * turns a postal code into a Single list of LocationItem.
 */
package com.torlevel.android.data.utilities.location

import com.torlevel.android.data.utilities.location.model.response.LocationItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

interface LocationRepository: BaseRepository {

    val dbService: LocalDb?

    val webService: WebApi?

    fun resolveLocation(postalCode : String): Single<List<LocationItem>>

}
