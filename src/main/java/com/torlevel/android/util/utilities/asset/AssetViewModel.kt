package com.torlevel.android.util.utilities.asset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.utilities.asset.AssetUseCase
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class AssetViewModel(private val assetUseCase: AssetUseCase, private val disposable: CompositeDisposable): ViewModel() {

    private val uploadedAsset = MutableLiveData<Result<Asset>>()

    /**
     * Starts at idle so first observers see a neutral state rather than null.
     */
    init {
        uploadedAsset.value = Result.idle()
    }

    fun getUploadedAsset() = uploadedAsset

    /**
     * Cancels any uploads still in flight, so no result is posted after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Used for common purpose asset uploading
     *
     * @param filePath local file path that will be uploaded
     * @param uploadContext value of [AssetContext.context], used to determine what context user is currently in
     * @param subFolder sub-folder key name, it can be emptyString()
     */
    fun uploadAsset(filePath: String, uploadContext: Int, subFolder: String = emptyString()) {
        // Set on the calling thread before subscribing, so observers see Loading before any
        // result.
        uploadedAsset.value = Result.loading()

        val disposeUpload = assetUseCase.uploadAsset(filePath, uploadContext, subFolder)
            .compose(applySchedulers())
            .subscribe(
                {
                    uploadedAsset.value = Result.success(it)
                },
                {
                    // handleApiError turns the throwable into a failure posted to the same
                    // LiveData.
                    it.handleApiError(uploadedAsset)
                }
            )
        // Kept so onCleared can cancel the request.
        disposable.add(disposeUpload)
    }

    /**
     * Used to upload assets from product seller
     *
     * @param filePath local file path that will be uploaded
     * @param uploadContext value of [AssetContext.context], used to determine what context user is currently in
     * @param subFolder sub-folder key name, it can be emptyString()
     *
     * @return a LiveData object holding the result of this upload only
     */
    fun uploadAssetProductSeller(filePath: String, uploadContext: Int, subFolder: String = emptyString()): MutableLiveData<Result<Asset>> {
        // Local LiveData, separate from uploadedAsset, so this upload's result does not overwrite
        // the shared one.
        val uploadedProductAssetSeller = MutableLiveData<Result<Asset>>()
        uploadedProductAssetSeller.value = Result.Loading()

        val disposeUpload = assetUseCase.uploadAsset(filePath, uploadContext, subFolder)
            .compose(applySchedulers())
            .subscribe(
                {
                    uploadedProductAssetSeller.value = Result.success(it)
                },
                {
                    it.handleApiError(uploadedProductAssetSeller)
                }
            )

        // Shares the disposable with uploadAsset; clearing the view model cancels both kinds of
        // uploads.
        disposable.add(disposeUpload)
        return uploadedProductAssetSeller
    }

}
