/*
 * Backs a closed-listing screen. It loads the listing and adds or removes team members through
 * ClosedListingUseCase. Each operation has its own LiveData that goes to loading before the
 * request and to success, empty or an error result afterwards. The result callbacks live in the
 * companion and take the ViewModel as an argument. Every subscription is collected in the injected
 * CompositeDisposable, and onCleared disposes it.
 */
package com.torlevel.android.presentation.membership.closedlisting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.data.membership.closedlisting.model.response.DataClosedListing
import com.torlevel.android.domain.membership.closedlisting.AddClosedListingMemberModel
import com.torlevel.android.domain.membership.closedlisting.ClosedListingUseCase
import com.torlevel.android.presentation.catalog.listing.ClosedListingQuery
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.singleSchedulers
import io.reactivex.disposables.CompositeDisposable

class ClosedListingViewModel(
    private val closedListingUseCase: ClosedListingUseCase,
    disposable: CompositeDisposable
) : ViewModel() {

    private val disposables: CompositeDisposable = disposable

    private val closedListingResult : MutableLiveData<Result<DataClosedListing>> = MutableLiveData()
    /**
     * Public and mutable, so views observe it directly instead of through a getter.
     */
    val removeMemberResult : MutableLiveData<Result<Unit>> = MutableLiveData()
    private val memberUpdateResult : MutableLiveData<Result<Unit>> = MutableLiveData()
    val addMemberResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    /**
     * This is the stream that getClosedListing fills and returns.
     */
    private val closedListingLiveData: MutableLiveData<Result<DataClosedListing>> = MutableLiveData()

    init {
        closedListingResult.value = Result.initial()
        removeMemberResult.value = Result.Default()
        memberUpdateResult.value = Result.Default()
        addMemberResult.value = Result.Default()
        closedListingLiveData.value = Result.Default()
    }

    companion object {
        private fun onListingLoaded(viewModel: ClosedListingViewModel, listing: DataClosedListing) {
            // A listing with zero members becomes Result.empty(), so the screen gets an empty
            // state rather than a success holding an empty list. One or more members gives a
            // success carrying the whole listing.
            if (listing.members.isNotEmpty())
                viewModel.closedListingLiveData.value = Result.success(listing)
            else
                viewModel.closedListingLiveData.value = Result.empty()
        }

        private fun onListingError(viewModel: ClosedListingViewModel, error: Throwable) {
            // Errors land on the same stream the listing was returned on, replacing its loading
            // state.
            torlevelRxApiErrorHandler(error, viewModel.closedListingLiveData)
        }

        private fun onAddMemberSuccess(viewModel: ClosedListingViewModel) {
            viewModel.addMemberResult.value = Result.success(Unit)
        }

        private fun onAddMemberError(viewModel: ClosedListingViewModel, error: Throwable) {
            torlevelRxApiErrorHandler(error, viewModel.addMemberResult)
        }

        private fun onRemoveMemberSuccess(viewModel: ClosedListingViewModel) {
            viewModel.removeMemberResult.value = Result.success(Unit)
        }

        private fun onRemoveMemberError(viewModel: ClosedListingViewModel, error: Throwable) {

            torlevelRxApiErrorHandler(error, viewModel.removeMemberResult)

        }
    }

    /**
     * Returns the same LiveData instance on every call. A caller that observes each returned value
     * therefore stacks observers on one stream, and every one of them sees each later load.
     */
    fun getClosedListing(closedListingQuery: ClosedListingQuery) : MutableLiveData<Result<DataClosedListing>>
    {
        // Set before subscribing, so the returned LiveData already holds loading when the caller
        // first observes it.
        closedListingLiveData.value = Result.loading()

        val disposable = closedListingUseCase
            .getClosedListing(closedListingQuery)
            .compose(singleSchedulers())
            .subscribe(
                {
                   onListingLoaded(this, it)
                },
                {
                    onListingError(this, it)
                }
            )

        disposables.add(disposable)

        return closedListingLiveData
    }

    /**
     * Overlapping calls share addMemberResult, so their results arrive in the order the requests
     * complete, not the order they were made.
     */
    fun addMember(addClosedListingMemberModel: AddClosedListingMemberModel) {
        addMemberResult.value = Result.loading()

        val disposable = closedListingUseCase
            .addClosedListingMember(addClosedListingMemberModel)
            .compose(completableSchedulers())
            .subscribe(
                {
                    onAddMemberSuccess(this)
                },
                {
                    onAddMemberError(this, it)
                }
            )

        disposables.add(disposable)
    }

    /**
     * The id is passed to the use case unchanged. Progress and outcome are reported only through
     * removeMemberResult.
     */
    fun removeMember(teamMemberId: String) {
        removeMemberResult.value = Result.loading()

        val disposable = closedListingUseCase
            .removeTeamMember(teamMemberId)
            .compose(completableSchedulers())
            .subscribe(
                {
                    onRemoveMemberSuccess(this)
                },
                {
                    onRemoveMemberError(this, it)
                }
            )

        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()

        // Cancels any listing, add or remove request still in flight, so none of them writes after
        // the ViewModel is cleared.
        if (!disposables.isDisposed) disposables.dispose()
    }
}
