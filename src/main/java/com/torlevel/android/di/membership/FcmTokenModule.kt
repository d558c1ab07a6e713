/*
 * Koin module that builds the FCM token chain: an API client made from the shared OkHttpClient and
 * a named base URL, wrapped by FcmTokenApi, then a data store, an interactor and a view model,
 * each resolved from the one before.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.fcmtoken.FcmTokenDataStore
import com.torlevel.android.data.membership.fcmtoken.FcmTokenRepository
import com.torlevel.android.data.membership.fcmtoken.remote.FcmTokenApi
import com.torlevel.android.data.membership.fcmtoken.remote.FcmTokenApiClient
import com.torlevel.android.domain.membership.fcmtoken.FcmTokenInteractor
import com.torlevel.android.domain.membership.fcmtoken.FcmTokenUseCase
import com.torlevel.android.presentation.membership.auth.FcmTokenViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val fcmTokenModule = module {

    single {
        // Both the OkHttpClient and the String qualified "devBaseUrl" must come from another
        // loaded module, or resolution fails on first use.
        ApiService.createService(
            FcmTokenApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    single { FcmTokenApi(get()) }

    // The cast registers this singleton under FcmTokenRepository, so lookups must ask for the
    // interface, not FcmTokenDataStore.
    single { FcmTokenDataStore(get()) as FcmTokenRepository }

    single { FcmTokenInteractor(get()) as FcmTokenUseCase }

    // The CompositeDisposable must also be provided elsewhere.
    viewModel { FcmTokenViewModel(get<FcmTokenUseCase>(), get<CompositeDisposable>()) }
}

fun getFcmTokenModule(): Module = fcmTokenModule
