/*
 * Exposes feed loading, sharing and liking to the UI as LiveData holding Result states. Each
 * action first posts a loading state, then subscribes to the matching FeedsUseCase stream through
 * the scheduler transformer and routes success or error into its LiveData. Every subscription is
 * added to the CompositeDisposable passed in the constructor. Like and share results go into
 * shared fields, so each new call replaces the previous outcome, while loadFeeds returns a new
 * LiveData on every call.
 */
package com.torlevel.android.presentation.feeds

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleRxApiError
import com.torlevel.android.domain.feeds.FeedsUseCase
import com.torlevel.android.domain.feeds.model.Feeds
import com.torlevel.android.domain.feeds.model.ShareFeed
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class FeedsViewModel(private val useCase: FeedsUseCase, private val disposable: CompositeDisposable) : ViewModel() {
    val likeResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    val shareResult: MutableLiveData<Result<ShareFeed>> = MutableLiveData()

    /**
     * Both shared results start in the initial state, so an observer attached before any action
     * runs still gets a value.
     */
    init {
        likeResult.value = Result.initial()
        shareResult.value = Result.initial()
    }

    /**
     * An empty page becomes the empty state rather than a success with no items; for example, a
     * page of zero feeds posts Result.empty().
     */
    private fun onFeedsLoaded(feeds: MutableLiveData<Result<List<Feeds>>>, it: List<Feeds>) {
        if (it.isNotEmpty()) {
            feeds.value = Result.success(it)
        }
        else {
            feeds.value = Result.empty()
        }
    }

    private fun onFeedsError(feeds: MutableLiveData<Result<List<Feeds>>>, it: Throwable) {
        handleRxApiError(it, feeds)
    }

    private fun onShareSuccess(viewModel: FeedsViewModel, t: ShareFeed) {
        viewModel.shareResult.value = Result.success(t)
    }

    private fun onShareError(viewModel: FeedsViewModel, t: Throwable) {
        handleRxApiError(t, viewModel.shareResult)
    }

    private fun onLikeSuccess(viewModel: FeedsViewModel) {
        viewModel.likeResult.value = Result.success(Unit)
    }

    private fun onLikeError(viewModel: FeedsViewModel, t: Throwable) {
        handleRxApiError(t, viewModel.likeResult)
    }

    /**
     * Each call builds its own LiveData, so separate pages requested with different skip and limit
     * values do not share a result. The caller must observe the returned instance. Loading is
     * posted before the subscription starts.
     */
    fun loadFeeds(skip: Int?, limit: Int?):
            MutableLiveData<Result<List<Feeds>>> {
        val feeds: MutableLiveData<Result<List<Feeds>>> = MutableLiveData()
        feeds.value = Result.loading()
        val disposable = useCase.getFeeds(skip, limit)
            .compose(applySchedulers())
            .subscribe(
                { onFeedsLoaded(feeds, it) },
                { onFeedsError(feeds, it) }
            )
        // Tracked in the shared CompositeDisposable so this subscription can be disposed together
        // with the others.
        this.disposable.add(disposable)
        return feeds
    }

    /**
     * A second call made before the first finishes writes to the same shareResult, so observers
     * see whichever value is posted last.
     */
    fun shareFeed(id: String, productType: Int) {
        shareResult.value = Result.loading()
        val disposable = useCase.shareFeed(id, productType)
            .compose(applySchedulers())
            .subscribe(
                { onShareSuccess(this, it) },
                { onShareError(this, it) }
            )
        this.disposable.add(disposable)
    }

    /**
     * The use case returns a Completable here, so success carries no data and Unit is posted. The
     * context value is passed through unchanged; the adapter sends 2 when the feed is liked and 1
     * otherwise.
     */
    fun updateFeedLike(id: String, context: Int): Unit {
        likeResult.value = Result.loading()
        val disposable = useCase.updateFeedLike(id, context)
            .compose(applyCompletableSchedulers())
            .subscribe(
                { onLikeSuccess(this) },
                { onLikeError(this, it) }
            )
        this.disposable.add(disposable)
    }
}
