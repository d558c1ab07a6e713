/*
 * Fetches the version code through VersionCodeUseCase and exposes its state in versionCode, moving
 * from idle to loading and then to success or an error. Success is routed through
 * onGetVersionCodeSuccess. The subscription lives in the injected CompositeDisposable, which is
 * disposed when the ViewModel is cleared.
 */
package com.torlevel.android.util.utilities.masterdata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.domain.versioncode.VersionCodeUseCase
import com.torlevel.android.domain.versioncode.model.VersionCode
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandlerx.rxApiErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class VersionCodeViewModel(
    private val useCase: VersionCodeUseCase,
    private val disposable: CompositeDisposable,
) : ViewModel() {

    val versionCode: MutableLiveData<Result<VersionCode>> = MutableLiveData()

    /**
     * Idle gives observers a defined value before fetchVersionCode runs.
     */
    init {
        versionCode.value = Result.idle()
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Also the success path of fetchVersionCode; calling it directly sets success without a
     * request, and it must run on the main thread because it uses setValue.
     */
    fun onGetVersionCodeSuccess(data: VersionCode) {
        versionCode.value = Result.success(data)
    }

    // separate JVM name so it does not clash with the versionCode property getter
    @JvmName("requestVersionCode")
    fun fetchVersionCode() {

        // Set before subscribing so observers see loading even if the use case emits at once.
        versionCode.value = Result.loading()

        val getVersionCode = useCase.getVersionCode()
            .compose(applySchedulers())
            .subscribe({
                onGetVersionCodeSuccess(it)
            }, {
                // Uses the generic handler, unlike the other ViewModels, which use
                // torlevelRxApiErrorHandler.
                rxApiErrorHandler(it, versionCode)
            })
        // Earlier fetches are not cancelled; whichever finishes last sets versionCode.
        disposable.add(getVersionCode)
    }

}
