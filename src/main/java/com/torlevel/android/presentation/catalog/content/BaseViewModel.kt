/*
 * Exposes a single post as a LiveData of Result: loadPost publishes loading, then success or the
 * outcome of rxApiErrorHandler, and onCleared disposes every subscription it added.
 */
package com.torlevel.android.presentation.catalog.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torlevel.android.domain.catalog.content.banner.PostUseCase
import com.torlevel.android.domain.catalog.content.banner.model.Post
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandlerx.rxApiErrorHandler
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers

import io.reactivex.disposables.CompositeDisposable

class BaseViewModel(
        private val useCase: PostUseCase,
        private val disposable: CompositeDisposable
) : ViewModel() {

    val dataGlobalInfo: MutableLiveData<Result<Post>> = MutableLiveData()

    private fun onPostLoaded(post: Post) {
        dataGlobalInfo.value = Result.success(post)
    }

    private fun onPostError(e: Throwable) {
        rxApiErrorHandler(e, dataGlobalInfo)
    }

    fun loadPost() {
        dataGlobalInfo.value = Result.loading()
        // The local name shadows the injected container, so the add below must go through
        // this.disposable.
        val disposable = useCase.getPost()
                .compose(applySchedulers())
                .subscribe({
                    onPostLoaded(it)
                }, {
                    onPostError(it)
                })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    init {
        // This runs after dataGlobalInfo is initialized because Kotlin runs property initializers
        // and init blocks in textual order, so observers first see Default.
        dataGlobalInfo.value = Result.Default()
    }

}
