/*
 * Loads master data through MasterDataUseCase in two ways. checkMasterData writes its progress
 * into a LiveData held by the ViewModel, while each building request returns its own new LiveData.
 * Both paths set loading first, then success with the data, and pass errors to
 * torlevelRxApiErrorHandler with the LiveData being updated. Every subscription is held in the
 * injected CompositeDisposable until the ViewModel is cleared.
 */
package com.torlevel.android.util.utilities.masterdata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.masterdata.MasterDataUseCase
import com.torlevel.android.domain.masterdata.model.Building
import com.torlevel.android.domain.masterdata.model.MasterData
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class MasterDataViewModel(
    private val useCase: MasterDataUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    val checkMasterData: MutableLiveData<Result<MasterData>> = MutableLiveData()
    val buildingMasterData: MutableLiveData<Result<List<Building>>> = MutableLiveData()

    /**
     * Starting at idle gives observers a defined first value instead of null before any request is
     * made.
     */
    init {
        checkMasterData.value = Result.idle()
        buildingMasterData.value = Result.idle()
    }

    /**
     * Each call subscribes again without cancelling earlier ones, so repeated calls can overlap
     * and the last to finish sets the final value.
     */
    fun checkMasterData() {
        checkMasterData.value = Result.loading()
        val data = useCase.getCheckMasterData()
            .compose(applySchedulers())
            .subscribe(
                { masterData: MasterData ->
                    checkMasterData.value = Result.success(masterData)
                },
                { t: Throwable ->
                    torlevelRxApiErrorHandler(t, checkMasterData)
                })
        disposable.add(data)
    }

    /**
     * Returns a new LiveData per call, so separate searches or pages never overwrite each other
     * and callers must observe the returned object; keyword, limit and skip go to the use case
     * unchanged.
     */
    fun getBuildingLoadMoreMasterData(
        keyword: String,
        limit: Int,
        skip: Int
    ): MutableLiveData<Result<List<Building>>> {
        val buildingLiveData: MutableLiveData<Result<List<Building>>> = MutableLiveData()
        // Set before the LiveData is returned, so the first value an observer sees is loading.
        buildingLiveData.value = Result.loading()
        val buildings = useCase.getBuildingMasterData(keyword, limit, skip)
            .compose(applySchedulers())
            .subscribe(
                { buildings1: List<Building> ->
                    if (buildings1.isNotEmpty()) {
                        buildingLiveData.value = Result.success(buildings1)
                    } else {
                        // An empty list becomes busy rather than success, so success here always
                        // carries at least one building.
                        buildingLiveData.value = Result.busy()
                    }
                },
                { t: Throwable ->
                    torlevelRxApiErrorHandler(t, buildingLiveData)
                }
            )

        disposable.add(buildings)
        return buildingLiveData
    }


    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) disposable.dispose()
    }
}
