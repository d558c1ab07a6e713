/*
 * Holds a remove-image state LiveData, set to Result.initial() on creation, and a
 * CompositeDisposable. onCleared disposes the CompositeDisposable unless it is already disposed.
 */
package com.torlevel.android.presentation.membership.buyer.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torlevel.android.domain.membership.buyer.userprofile.UserProfileRemoveImageUseCase
import com.zenbevex.nucleo.data.Result

import io.reactivex.disposables.CompositeDisposable

class UserProfileRemoveImageViewModel(
    private val useCase: UserProfileRemoveImageUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    private val removeImageState = MutableLiveData<Result<String>>()

    init {
        removeImageState.value = Result.initial()
    }

    override fun onCleared() {
        super.onCleared()

        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

}
