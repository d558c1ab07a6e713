/*
 * Registers the pending invitation feature with Koin as a chain of singletons: an HTTP client
 * interface built from the shared OkHttpClient, an API wrapper around that client, a data store
 * bound as the repository, and an interactor bound as the use case, with a view model on top.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.buyer.pendinginvitation.PendingInvitationDataStore
import com.torlevel.android.data.membership.buyer.pendinginvitation.PendingInvitationRepository
import com.torlevel.android.data.membership.buyer.pendinginvitation.remote.PendingInvitationApi
import com.torlevel.android.data.membership.buyer.pendinginvitation.remote.PendingInvitationApiClient
import com.torlevel.android.domain.membership.buyer.pendinginvitation.PendingInvitationInteractor
import com.torlevel.android.domain.membership.buyer.pendinginvitation.PendingInvitationUseCase
import com.torlevel.android.presentation.membership.buyer.pendinginvitation.PendingInvitationViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val pendingInvitationModule = module {
    single {
        // The base URL is whatever value is registered under the named qualifier "devBaseUrl", so
        // that definition must be loaded alongside this module or creation fails on first use.
        ApiService.createService(PendingInvitationApiClient::class.java, get<OkHttpClient>(), get(named("devBaseUrl"))) as PendingInvitationApiClient
    }

    single {
        PendingInvitationApi(get())
    }

    // Binding to the interface type makes every get() that asks for PendingInvitationRepository
    // receive this data store.
    single<PendingInvitationRepository> {
        PendingInvitationDataStore(get(), null)
    }

    single<PendingInvitationUseCase> {
        PendingInvitationInteractor(get())
    }

    // Unlike the singletons above, viewModel creates an instance per owner, tied to that owner's
    // lifecycle.
    viewModel {
        PendingInvitationViewModel(get(), get())
    }
}

/**
 * Exposes the private module so the app's Koin setup can load it.
 */
fun getPendingInvitationModule(): Module = pendingInvitationModule
