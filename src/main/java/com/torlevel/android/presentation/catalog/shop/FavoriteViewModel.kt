/*
 * Holds a favorite-seller result for observers, starting as an empty result, and ties the injected
 * disposable container to the view model's lifetime so it is disposed once when the view model is
 * cleared.
 */
package com.torlevel.android.presentation.catalog.shop

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.domain.catalog.favorite.FavoriteUseCase
import com.torlevel.android.domain.catalog.favorite.model.FavoriteSeller
import com.zenbevex.nucleo.data.Result
import io.reactivex.disposables.CompositeDisposable

class FavoriteViewModel(
    private val useCase: FavoriteUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    private val favoriteSellerResult: MutableLiveData<Result<FavoriteSeller>> = MutableLiveData()

    init {
        // Observers see an empty result before any data arrives.
        favoriteSellerResult.value = Result.empty()
    }

    override fun onCleared() {
        super.onCleared()
        // The check avoids disposing a container that is already disposed.
        if (!disposable.isDisposed) disposable.dispose()
    }

}
