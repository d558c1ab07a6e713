/*
 * Holds the team-member screen's state in three LiveData streams: the member list, the removal
 * outcome and the invitation outcome. Each public action first posts a loading Result and then
 * subscribes to a TeamMemberUseCase call through the shared CompositeDisposable. Its callbacks
 * either post success or pass the error, together with the same LiveData, to
 * torlevelRxApiErrorHandler. onCleared disposes the subscriptions still held.
 */
package com.torlevel.android.presentation.membership.businessowner.teammember

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.businessowner.teammember.TeamMemberUseCase
import com.torlevel.android.domain.membership.businessowner.teammember.model.TeamMember
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableScheduler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler
import io.reactivex.disposables.CompositeDisposable

class TeamMemberViewModel(
    private val teamMemberUseCase: TeamMemberUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * Starts as Default from init, then goes to loading, then to success with the use case's list
     * or to whatever the error handler writes.
     */
    val teamMembers = MutableLiveData<Result<List<TeamMember>>>()
    val removeResult = MutableLiveData<Result<Unit>>()
    val inviteResult = MutableLiveData<Result<Unit>>()

    init {
        teamMembers.value = Result.Default()
        removeResult.value = Result.Default()
        inviteResult.value = Result.Default()
    }

    /**
     * If this is called again while a request is in flight, a second subscription is added and
     * both write to teamMembers, so whichever finishes last sets the final value.
     */
    fun fetchTeamMembers() {
        teamMembers.value = Result.loading()
        disposable.add(
            teamMemberUseCase.getTeamMembers()
                .compose(singleScheduler())
                .subscribe(
                    { onTeamMembersLoaded(it) },
                    { onTeamMembersError(it) }
                )
        )
    }

    private fun onTeamMembersLoaded(data: List<TeamMember>) {
        teamMembers.value = Result.success(data)
    }

    private fun onTeamMembersError(throwable: Throwable) {
        // Failures are mapped by torlevelRxApiErrorHandler into the same LiveData that carries
        // success, so one observer handles both outcomes.
        torlevelRxApiErrorHandler(throwable, teamMembers)
    }

    /**
     * Only removeResult reports the outcome; teamMembers is not refreshed here and keeps its last
     * list until fetchTeamMembers runs again.
     */
    fun removeTeamMember(teamMemberId: String) {
        removeResult.value = Result.loading()
        disposable.add(
            teamMemberUseCase.removeTeamMember(teamMemberId)
                .compose(completableScheduler())
                .subscribe(
                    { onRemoveSuccess() },
                    { onRemoveError(it) }
                )
        )
    }

    private fun onRemoveSuccess() {
        removeResult.value = Result.success(Unit)
    }

    private fun onRemoveError(throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, removeResult)
    }

    /**
     * The phone number goes to the use case unchanged; nothing is validated or reformatted here.
     */
    fun inviteTeamMember(phoneNumber: String) {
        inviteResult.value = Result.loading()
        disposable.add(
            teamMemberUseCase.inviteTeamMember(phoneNumber)
                .compose(completableScheduler())
                .subscribe(
                    { onInviteSuccess() },
                    { onInviteError(it) }
                )
        )
    }

    private fun onInviteSuccess() {
        inviteResult.value = Result.success(Unit)
    }

    private fun onInviteError(throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, inviteResult)
    }

    /**
     * After dispose, a CompositeDisposable disposes anything added to it at once, so an action
     * started after clearing never delivers a result.
     */
    override fun onCleared() {
        super.onCleared()

        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
