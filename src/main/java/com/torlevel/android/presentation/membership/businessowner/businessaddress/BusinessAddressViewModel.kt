/*
 * Backs a business-address screen by running address calls from BusinessAddressUseCase and
 * publishing each outcome as a Result in LiveData. Every operation follows the same path: it sets
 * its own LiveData to loading, subscribes to the use case through an IO scheduler transformer,
 * then writes success, empty or a mapped error to that same LiveData. Listing and searching share
 * addressesResult for the loading state, while add, pickup change, update and remove each have
 * their own LiveData. All subscriptions go into the injected CompositeDisposable, which onCleared
 * disposes.
 */
package com.torlevel.android.presentation.membership.businessowner.businessaddress

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleTorlevelApiError
import com.torlevel.android.domain.membership.businessowner.businessaddress.BusinessAddressUseCase
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyIoSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applyIoSchedulersSingle
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.disposables.CompositeDisposable

/**
 * The CompositeDisposable is supplied from outside, so onCleared disposing it also affects any
 * other holder of the same instance.
 */
class BusinessAddressViewModel(
    private val businessAddressUseCase: BusinessAddressUseCase,
    private val disposables: CompositeDisposable
): ViewModel() {

    /**
     * Written by both loadAddresses and searchAddresses, but only loadAddresses ever writes a
     * final success, empty or error state here.
     */
    private val addressesResult = MutableLiveData<Result<List<BusinessAddress>>>()
    private val addResult = MutableLiveData<Result<Model>>()
    private val changePickupResult = MutableLiveData<Result<Model>>()
    private val updateResult = MutableLiveData<Result<Model>>()
    private val removeResult = MutableLiveData<Result<Model>>()

    /**
     * Each LiveData starts at Result.Default, so an observer that attaches before any call gets a
     * defined idle state instead of no value.
     */
    init {
        addressesResult.value = Result.Default()
        addResult.value = Result.Default()
        changePickupResult.value = Result.Default()
        updateResult.value = Result.Default()
        removeResult.value = Result.Default()
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, RxJava's CompositeDisposable disposes anything added later at once, so an
        // operation started after clearing never delivers a result.
        if(!disposables.isDisposed){
            disposables.dispose()
        }
    }

    fun getAddResult(): MutableLiveData<Result<Model>> = addResult

    fun getRemoveResult(): MutableLiveData<Result<Model>> = removeResult

    fun getChangePickupResult(): MutableLiveData<Result<Model>> = changePickupResult

    fun getUpdateResult(): MutableLiveData<Result<Model>> = updateResult

    fun loadAddresses(){
        // Uses setValue, which LiveData allows only on the main thread, so loadAddresses must be
        // called from there.
        addressesResult.value = Result.loading()

        disposables.add(
            businessAddressUseCase
                .getAddresses()
                .compose(applyIoSchedulersSingle())
                .subscribe(
                    {
                        // Routes through postAddresses, which turns an empty list into
                        // Result.empty rather than a success.
                        postAddresses(it)
                    },
                    {
                        handleTorlevelApiError(it, addressesResult)
                    }
                )
        )
    }

    // The search result goes to the returned LiveData; only the loading state is posted to addressesResult.
    fun searchAddresses(keyword: String): MutableLiveData<Result<List<BusinessAddress>>>{
        // A new LiveData per call means each search reports only to its own caller, and earlier
        // searches still post to the LiveData they returned.
        val result = MutableLiveData<Result<List<BusinessAddress>>>()
        addressesResult.value = Result.loading()

        disposables.add(
            businessAddressUseCase
                .searchAddresses(keyword)
                .compose(applyIoSchedulersSingle())
                .subscribe(
                    {
                        postAddressesV2(result, it)
                    },
                    {
                        postAddressesV2Error(result, it)
                    }
                )
        )
        return result
    }

    fun addAddress(buildingName: String,
                   address: String,
                   landMark: String,
                   locationId: String,
                   ContactPerson: String,
                   contactPhone: String,
                   isDefault: Boolean
    ){
        // The loading state is set before subscribing so observers see it even if the call fails
        // right away.
        addResult.value = Result.loading()

        disposables.add(
            businessAddressUseCase
                .addAddress(
                    buildingName,
                    address,
                    landMark,
                    locationId,
                    ContactPerson,
                    contactPhone,
                    isDefault)
                .compose(applyIoSchedulers())
                .subscribe(
                    {
                        // Nothing delivered by the use case is read; a fresh Model is posted only
                        // to mark success.
                        postAddResult(Model())
                    },
                    {
                        handleTorlevelApiError(it, addResult)
                    }
                )
        )
    }

    /**
     * Unlike updateAddress, this takes a buildingId and goes through updatePickupAddress,
     * reporting to changePickupResult.
     */
    fun changePickupAddress(
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        buildingId: String,
        ContactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ){
        changePickupResult.value = Result.loading()

        disposables.add(
            businessAddressUseCase.updatePickupAddress(
                buildingName,
                address,
                landMark,
                locationId,
                buildingId,
                ContactPerson,
                contactPhone,
                isDefault
            )
                .compose(applyIoSchedulers())
                .subscribe(
                    {
                        postChangePickupResult(Model())
                    },
                    {
                        handleTorlevelApiError(it, changePickupResult)
                    }
                )
        )
    }

    /**
     * The address to change is picked by businessAddressId; the remaining fields are passed to the
     * use case as they are.
     */
    fun updateAddress(
        businessAddressId: String,
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        ContactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ){
        updateResult.value = Result.loading()

        disposables.add(
            businessAddressUseCase.updateAddress(
                businessAddressId,
                buildingName,
                address,
                landMark,
                locationId,
                ContactPerson,
                contactPhone,
                isDefault
            )
                .compose(applyIoSchedulers())
                .subscribe(
                    {
                        postUpdateResult(Model())
                    },
                    {
                        handleTorlevelApiError(it, updateResult)
                    }
                )
        )
    }

    fun removeAddress(businessAddressId: String){
        // Only removeResult changes here; addressesResult keeps the old list until loadAddresses
        // runs again.
        removeResult.value = Result.loading()

        disposables.add(
            businessAddressUseCase.removeBusinessAddress(businessAddressId)
                .compose(applyIoSchedulers())
                .subscribe(
                    {
                        postRemoveResult(Model())
                    },
                    {
                        handleTorlevelApiError(it, removeResult)
                    }
                )
        )
    }

    /**
     * For example, an empty list posts Result.empty and a list of two addresses posts
     * Result.success with both.
     */
    fun postAddresses(addresses: List<BusinessAddress>){
        if(addresses.isNotEmpty()){
            addressesResult.value = Result.success(addresses)
        } else {
            addressesResult.value = Result.empty()
        }
    }

    /**
     * Same empty-or-success rule as postAddresses, but it writes to the LiveData of the caller
     * instead of addressesResult.
     */
    private fun postAddressesV2(liveData: MutableLiveData<Result<List<BusinessAddress>>>, list: List<BusinessAddress>){
        if(list.isEmpty()){
            liveData.value = Result.empty()
        } else {
            liveData.value = Result.success(list)
        }
    }

    private fun postAddressesV2Error(liveData: MutableLiveData<Result<List<BusinessAddress>>>, e: Throwable){
        // Errors are mapped onto the search's own LiveData, so addressesResult stays at loading
        // after a failed search.
        handleTorlevelApiError(e, liveData)
    }

    fun postAddResult(data: Model){
        addResult.value = Result.success(data)
    }

    fun postChangePickupResult(data: Model){
        changePickupResult.value = Result.success(data)
    }

    fun postUpdateResult(data: Model){
        updateResult.value = Result.success(data)
    }

    fun postRemoveResult(data: Model){
        removeResult.value = Result.success(data)
    }

    /**
     * Returns the mutable instance itself, so a caller can also write to it.
     */
    fun getAddressesResult(): MutableLiveData<Result<List<BusinessAddress>>> = addressesResult
}
