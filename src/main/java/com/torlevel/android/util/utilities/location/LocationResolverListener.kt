/*
 * Callbacks LocationResolver invokes for a postal-code lookup: loading, found locations, or an
 * error message.
 */
package com.torlevel.android.util.utilities.location

import com.torlevel.android.domain.utilities.location.model.Location

interface LocationResolverListener {

    fun onResolveLocationLoading()

    fun onLocationResolved(list: List<Location>)

    fun onUnableResolveLocation(errorMessage: String)

}
