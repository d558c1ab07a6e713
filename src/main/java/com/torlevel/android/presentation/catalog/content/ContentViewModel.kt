/*
 * Loads banner lists, logged-in or guest, each into a fresh LiveData that the caller keeps. Each
 * value goes to loading, then to success for a non-empty list, empty for an empty one, or whatever
 * torlevelRxApiErrorHandler writes on error. All subscriptions share the injected container, which
 * onCleared disposes.
 */
package com.torlevel.android.presentation.catalog.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.catalog.content.banner.BannerUseCase
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers

import io.reactivex.disposables.CompositeDisposable

class ContentViewModel(
        private val useCase: BannerUseCase,
        private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * An empty list is not an error: zero banners gives Result.empty() rather than success with an
     * empty list.
     */
    private fun onBannersLoaded(bannerLiveData: MutableLiveData<Result<List<Banner>>>, banners: List<Banner>) {
        if (banners.isNotEmpty()) {
            bannerLiveData.value = Result.success(banners)
        } else {
            bannerLiveData.value = Result.empty()
        }
    }

    private fun onBannersError(bannerLiveData: MutableLiveData<Result<List<Banner>>>, e: Throwable) {
        torlevelRxApiErrorHandler(e, bannerLiveData)
    }

    private fun onGuestBannersLoaded(bannerLiveData: MutableLiveData<Result<List<Banner>>>, banners: List<Banner>) {
        if (banners.isNotEmpty()) {
            bannerLiveData.value = Result.success(banners)
        } else {
            bannerLiveData.value = Result.empty()
        }
    }

    private fun onGuestBannersError(bannerLiveData: MutableLiveData<Result<List<Banner>>>, e: Throwable) {
        torlevelRxApiErrorHandler(e, bannerLiveData)
    }

    /**
     * Every call makes a new LiveData, so two calls yield two independent streams, and observers
     * of an earlier one get no later results.
     */
    fun loadBanners(): MutableLiveData<Result<List<Banner>>> {
        val bannerLiveData = MutableLiveData<Result<List<Banner>>>()
        bannerLiveData.value = Result.loading()
        val disposable = useCase.getBanners()
                .compose(applySchedulers())
                .subscribe({
                    onBannersLoaded(bannerLiveData, it)
                }, {
                    onBannersError(bannerLiveData, it)
                })
        this.disposable.add(disposable)
        return bannerLiveData
    }

    /**
     * This follows the same flow as loadBanners but calls getBannersGuest.
     */
    fun loadGuestBanners(): MutableLiveData<Result<List<Banner>>> {
        val bannerLiveData = MutableLiveData<Result<List<Banner>>>()
        bannerLiveData.value = Result.loading()
        val disposableWrite = useCase.getBannersGuest()
                .compose(applySchedulers())
                .subscribe({
                    onGuestBannersLoaded(bannerLiveData, it)
                }, {
                    onGuestBannersError(bannerLiveData, it)
                })
        disposable.add(disposableWrite)
        return bannerLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // The isDisposed guard skips a second dispose. Once disposed, the container disposes
        // anything added to it at once, so loads started after this never deliver.
        if (!disposable.isDisposed) disposable.dispose()
    }

}
