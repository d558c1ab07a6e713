/*
 * Contract for turning a postal code into a list of locations, delivered once as a Single.
 */
package com.torlevel.android.domain.utilities.location

import com.torlevel.android.domain.utilities.location.model.Location
import io.reactivex.Single

interface LocationUseCase {

    fun resolveLocations(postalCode: String): Single<List<Location>>
}
