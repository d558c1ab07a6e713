/*
 * Exposes a buyer's profile to the UI through three LiveData channels: basic profile data, full
 * profile, and username-update status. Each action first posts a loading result. It then
 * subscribes to the matching UserProfileUseCase call through a scheduler transformer. Success goes
 * to a private setter, and errors go to torlevelRxApiErrorHandler with the same LiveData. Every
 * subscription is added to one shared CompositeDisposable, which onCleared disposes. A successful
 * username update is also broadcast on RxBus.
 */
package com.torlevel.android.presentation.membership.buyer.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.buyer.userprofile.UserProfileUseCase
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.util.RxBus
import com.torlevel.android.util.events.UpdateProfileEvent
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableSchedulerTransformer
import com.zenbevex.nucleo.utils.rx.transformers.schedulerTransformer

import io.reactivex.disposables.CompositeDisposable

class BuyerProfileViewModel(
    private val userProfileUseCase: UserProfileUseCase,
    private val preferenceManager: PreferenceManager,
    private val disposable: CompositeDisposable
) : ViewModel() {

    val getUserProfile = MutableLiveData<Result<UserProfile>>()

    val updateUserProfile = MutableLiveData<Result<String>>()

    /**
     * Unlike the other two channels, this one gets no value in init, so observers receive nothing
     * until loadBasicProfile posts the loading result.
     */
    val userDataBasic = MutableLiveData<Result<UserProfile>>()

    init {
        getUserProfile.value = Result.Default()
        updateUserProfile.value = Result.Default()
    }

    private fun setBasicProfileResult(data: UserProfile) {
        userDataBasic.value = Result.success(data)
    }

    private fun setUserProfileResult(data: UserProfile) {
         getUserProfile.value = Result.success(data)
    }

    /**
     * Runs only after the update Completable completes. Other RxBus subscribers then receive the
     * new name and the avatar URL, which is null when no asset was passed.
     */
    private fun publishUsernameUpdate(updatedUsername: String, avatarUrl: String?) {
        updateUserProfile.value = Result.success(updatedUsername)
        RxBus.publish(UpdateProfileEvent(updatedUsername, avatarUrl))
    }

    fun loadBasicProfile() {
        userDataBasic.value = Result.loading()

        disposable.add(
            userProfileUseCase.getUserDataBasic()
                .compose(schedulerTransformer())
                .subscribe({
                    setBasicProfileResult(it)
                }, {
                    torlevelRxApiErrorHandler(it, userDataBasic)
                })
        )
    }

    fun loadUserProfile() {
        getUserProfile.value = Result.loading()

        disposable.add(
            userProfileUseCase.getUserProfile()
                .compose(schedulerTransformer())
                .subscribe({
                    setUserProfileResult(it)
                }, {
                    torlevelRxApiErrorHandler(it, getUserProfile)
                })
        )
    }

    override fun onCleared() {
        super.onCleared()

        // A disposed CompositeDisposable disposes anything added later at once, so a load started
        // after onCleared would deliver no result.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun getShopId(): String {
        return preferenceManager.getString("shop_id", "")
    }

    fun updateUsername(name: String, asset: Asset?) {
        updateUserProfile.value = Result.loading()

        disposable.add(
            userProfileUseCase.updateUserProfile(name, asset)
                .compose(completableSchedulerTransformer())
                .subscribe({
                    publishUsernameUpdate(name, asset?.url)
                }, {
                    torlevelRxApiErrorHandler(it, updateUserProfile)
                })
        )
    }

}
