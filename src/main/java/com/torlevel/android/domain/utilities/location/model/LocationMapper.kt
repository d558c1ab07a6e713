/*
 * Turns a LocationItem into a Location, replacing a null id, district or sub-district with an
 * empty string.
 */
package com.torlevel.android.domain.utilities.location.model

import com.torlevel.android.data.utilities.location.model.response.LocationItem

object LocationMapper {

    val mapLocation: (LocationItem) -> Location = { locationItem ->
        Location(locationItem.id.orEmpty(), locationItem.district.orEmpty(), locationItem.subDistrict.orEmpty())
    }
}
