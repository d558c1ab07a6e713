/*
 * Loads and updates a business owner's profile and shop status through the use case, and reports
 * each request to observers as Result states in LiveData. Each public request sets its LiveData to
 * Loading, subscribes through a scheduler transformer, and sends success or failure to a private
 * handler. Success is written as a success Result, and errors go to handleRxApiError. A successful
 * update also publishes an UpdateBusinessEvent on RxBus, and every subscription is held in the
 * injected CompositeDisposable until onCleared.
 */
package com.torlevel.android.presentation.membership.businessowner.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleRxApiError
import com.torlevel.android.domain.membership.businessowner.businessprofile.BusinessProfileUseCase
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfile
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.util.RxBus
import com.torlevel.android.util.events.UpdateBusinessEvent
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySingleSchedulers
import io.reactivex.disposables.CompositeDisposable

class BusinessProfileViewModel(
    private val useCase: BusinessProfileUseCase,
    private val preferenceManager: PreferenceManager,
    private val disposables: CompositeDisposable
) : ViewModel() {

    val profileResult: MutableLiveData<Result<BusinessProfile>> = MutableLiveData()
    val updateResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    val shopStatusResult: MutableLiveData<Result<ShopStatus>> = MutableLiveData()

    /**
     * Only profile and shop status start as Default; updateResult has no value until the first
     * updateProfile call.
     */
    init {
        profileResult.value = Result.Default()
        shopStatusResult.value = Result.Default()
    }

    private fun onProfileLoaded(profile: BusinessProfile) {
        postProfile(profile)
    }

    private fun onProfileError(e: Throwable) {
        handleRxApiError(e, profileResult)
    }

    private fun onShopStatusLoaded(status: ShopStatus) {
        shopStatusResult.value = Result.success(status)
    }

    private fun onShopStatusError(e: Throwable) {
        handleRxApiError(e, shopStatusResult)
    }

    /**
     * The event carries the name and logo that were sent, not values read back from the server; a
     * null logo gives a null url.
     */
    private fun onUpdateSucceeded(name: String?, logo: Asset?) {
        updateResult.value = Result.success(Unit)
        RxBus.publish(UpdateBusinessEvent(name, logo?.url))
    }

    private fun onUpdateError(e: Throwable) {
        handleRxApiError(e, updateResult)
    }

    fun loadProfile() {
        profileResult.value = Result.Loading()

        disposables.add(useCase.getBusinessProfile()
            .compose(applySingleSchedulers())
            .subscribe({ onProfileLoaded(it) },
                { onProfileError(it) }))
    }

    fun loadShopStatus() {
        shopStatusResult.value = Result.Loading()

        disposables.add(useCase.getShopStatus()
            .compose(applySingleSchedulers())
            .subscribe({ onShopStatusLoaded(it) },
                { onShopStatusError(it) }))
    }

    /**
     * After dispose, RxJava's CompositeDisposable disposes anything added later at once, so loads
     * started after clearing never deliver.
     */
    override fun onCleared() {
        super.onCleared()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Public so a caller can show a profile it already holds without a network load.
     */
    fun postProfile(businessProfile: BusinessProfile) {
        profileResult.value = Result.success(businessProfile)
    }

    fun updateProfile(
        name: String?, description: String?,
        logo: Asset?, postalCode: String?, taxNo: String?, businessTaxCard: Asset?
    ) {
        updateResult.value = Result.Loading()

        // The use case takes postalCode and taxNo before logo, unlike this method's parameter
        // order.
        disposables.add(useCase.updateBusinessProfile(
            name, description, postalCode, taxNo, logo, businessTaxCard
        ).compose(applyCompletableSchedulers())
            .subscribe(
                { onUpdateSucceeded(name, logo) },
                { onUpdateError(it) }
            ))
    }
}
