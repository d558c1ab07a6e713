/*
 * Connects a LocationViewModel to a LocationResolverListener. Construction subscribes to the view
 * model's resolved-location LiveData for the owner's lifecycle. resolveLocation only starts a
 * lookup, and its loading, success and failure states reach the listener through that
 * subscription. An empty success list is reported as an error, not as a result.
 */
package com.torlevel.android.util.utilities.location

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.domain.utilities.location.model.Location
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.ContextProvider
import id.co.grosenia.android.R
import timber.log.Timber

class LocationResolver(
    private val locationViewModel: LocationViewModel,
    lifecycleOwner: LifecycleOwner,
    locationResolverListener: LocationResolverListener
) {

    /**
     * Registered once per resolver, so every update to the shared LiveData reaches this listener
     * while the owner is active, including a value already held when observing starts.
     */
    init {
        // observing resolved location
        this.locationViewModel.resolvedLocation.observe(lifecycleOwner, { result: Result<List<Location>> ->
            when (result) {
                is Result.Loading -> {
                    locationResolverListener.onResolveLocationLoading()
                }

                is Result.Success -> {
                    // Empty data is turned into the localized error, so onLocationResolved never
                    // receives an empty list.
                    if(result.data.isNotEmpty()){
                        locationResolverListener.onLocationResolved(result.data)
                    }else{
                        val messageError = ContextProvider.get().getString(R.string.error_unable_resolve_location)
                        locationResolverListener.onUnableResolveLocation(messageError)
                    }

                    Timber.d("location data from locationResolver")
                }

                is Result.Failure -> {
                    // The exception's toString() is passed as the message, not a localized string.
                    locationResolverListener.onUnableResolveLocation(result.exception.toString())
                }
            }
        })
    }

    /**
     * Returns nothing; the outcome arrives later through the observer set up in init.
     */
    fun resolveLocation(postalCode: String) {
        locationViewModel.getResolvedLocation(postalCode)
    }

}
