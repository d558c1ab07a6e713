/*
 * Resolves a postal code into domain locations by asking the repository and mapping the list
 * inside its Single, so repository errors reach the subscriber unchanged.
 */
package com.torlevel.android.domain.utilities.location

import com.torlevel.android.data.utilities.location.LocationRepository
import com.torlevel.android.data.utilities.location.model.response.LocationItem
import com.torlevel.android.domain.utilities.location.model.Location
import com.torlevel.android.domain.utilities.location.model.LocationMapper
import io.reactivex.Single

class LocationInteractor(private val locationRepository: LocationRepository) : LocationUseCase {

    override fun resolveLocations(postalCode: String): Single<List<Location>> {
        return locationRepository.resolveLocation(postalCode)
                .map(::mapLocations)
    }

    companion object {

        /**
         * Maps each item in order through LocationMapper, and an empty list yields an empty list.
         */
        private fun mapLocations(list: List<LocationItem>): List<Location> {
            return list.map { LocationMapper.mapLocation(it) }
        }
    }
}
