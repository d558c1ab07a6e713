/*
 * Wires the team member feature into Koin as a chain: an ApiService-created client feeds
 * TeamMemberApi, then the repository, then the use case, then the view model.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.businessowner.teammember.TeamMemberDataStore
import com.torlevel.android.data.membership.businessowner.teammember.TeamMemberRepository
import com.torlevel.android.data.membership.businessowner.teammember.remote.TeamMemberApi
import com.torlevel.android.data.membership.businessowner.teammember.remote.TeamMemberApiClient
import com.torlevel.android.domain.membership.businessowner.teammember.TeamMemberInteractor
import com.torlevel.android.domain.membership.businessowner.teammember.TeamMemberUseCase
import com.torlevel.android.presentation.membership.businessowner.teammember.TeamMemberViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val teamMemberModule: Module = module(false,false) {

	single<TeamMemberApiClient>() {
		// The final get resolves the definition qualified as devBaseUrl, and Koin throws on first
		// resolution if none is registered.
		ApiService.createService(TeamMemberApiClient::class.java, get(), get(qualifier = named("devBaseUrl")))
	}

	single<TeamMemberApi> {
		TeamMemberApi(get<TeamMemberApiClient>())
	}

	// Consumers ask for TeamMemberRepository, so the TeamMemberDataStore implementation can change
	// here without touching the use case.
	single<TeamMemberRepository> {
		TeamMemberDataStore(get<TeamMemberApi>(), null)
	}

	single<TeamMemberUseCase> {
		TeamMemberInteractor(get<TeamMemberRepository>())
	}

	// Unlike the singles above, Koin gives each ViewModel owner its own instance, tied to that
	// owner's lifecycle.
	viewModel {
		TeamMemberViewModel(get<TeamMemberUseCase>(), get<CompositeDisposable>())
	}

}
