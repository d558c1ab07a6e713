/*
 * Runs postal-code location lookups through LocationUseCase and publishes each one's progress into
 * resolvedLocation: loading first, then success with the list. A throwable is instead handed to
 * torlevelRxApiErrorHandler together with the same LiveData. Subscriptions are kept in the
 * injected CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.torlevel.android.util.utilities.location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.utilities.location.LocationUseCase
import com.torlevel.android.domain.utilities.location.model.Location
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class LocationViewModel(
    private val locationUseCase: LocationUseCase,
    private val disposable: CompositeDisposable,
) : ViewModel() {

    /**
     * Shared by all lookups, so overlapping calls write into the same LiveData and the last to
     * finish sets the final value.
     */
    val resolvedLocation: MutableLiveData<Result<List<Location>>> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun getResolvedLocation(postalCode: String) {

        // Set before subscribing so observers see loading even if the use case emits at once;
        // setValue requires the main thread.
        resolvedLocation.value = Result.loading()

        val resolveLocation = locationUseCase
            .resolveLocations(postalCode)
            .compose(applySchedulers())
            .subscribe(
                {
                    resolvedLocation.value = Result.success(it)
                    Timber.d("location data from viewModel")
                },
                {
                    torlevelRxApiErrorHandler(it, resolvedLocation)
                },
            )

        // Earlier lookups are not cancelled here; each stays in the composite until the ViewModel
        // is cleared.
        disposable.add(resolveLocation)

    }

}
