/*
 * Loads the buyer's pending invitations and sends the buyer's answer through
 * PendingInvitationUseCase, exposing both as LiveData of Result. Each call posts Loading first. On
 * success it goes through postInvitations or postRespondResult, and on failure it goes to
 * torlevelRxApiErrorHandler with the matching LiveData. All subscriptions are disposed in
 * onCleared.
 */
package com.torlevel.android.presentation.membership.buyer.pendinginvitation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.buyer.pendinginvitation.PendingInvitationUseCase
import com.torlevel.android.domain.membership.buyer.pendinginvitation.model.Invitation
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableScheduler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.disposables.CompositeDisposable

class PendingInvitationViewModel(
    private val pendingInvitationUseCase: PendingInvitationUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * Holds Empty for a zero-length list and Success only for a non-empty one, so observers can
     * index the first element of a Success.
     */
    val pendingInvitations = MutableLiveData<Result<List<Invitation>>>()
    val respondResult = MutableLiveData<Result<Model>>()

    init {
        pendingInvitations.value = Result.Default()
        respondResult.value = Result.Default()
    }

    fun fetchPendingInvitations() {
        pendingInvitations.value = Result.Loading()
        disposable.add(
            pendingInvitationUseCase.getPendingInvitation()
                .compose(singleScheduler())
                .subscribe(
                    { onInvitationsLoaded(it) },
                    { onInvitationsError(it) }
                )
        )
    }

    private fun onInvitationsError(throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, pendingInvitations)
    }

    /**
     * Both the id and the action code are passed to the use case unchanged; a null id is not
     * rejected here.
     */
    fun respondInvitation(invitationId: String?, action: Int) {
        respondResult.value = Result.Loading()
        disposable.add(
            pendingInvitationUseCase.doRespondInvitation(invitationId, action)
                .compose(completableScheduler())
                .subscribe(
                    { onRespondSuccess() },
                    { onRespondError(it) }
                )
        )
    }

    private fun onRespondError(throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, respondResult)
    }

    /**
     * Because this sets value directly, it must be called on the main thread, like the
     * subscription callbacks. Example: an empty list posts Empty, and a list of two posts Success
     * with both.
     */
    fun postInvitations(data: List<Invitation>) {
        if (data.isEmpty()) {
            pendingInvitations.value = Result.empty()
        } else {
            pendingInvitations.value = Result.success(data)
        }
    }

    fun postRespondResult(data: Model) {
        respondResult.value = Result.success(data)
    }

    override fun onCleared() {
        super.onCleared()

        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    private fun onInvitationsLoaded(data: List<Invitation>) {
        postInvitations(data)
    }

    /**
     * The Completable emits no value, so success is reported with a newly created Model().
     */
    private fun onRespondSuccess() {
        postRespondResult(Model())
    }
}
