/*
 * Wires the business-profile feature into Koin as a chain: a client built by ApiService, wrapped
 * by BusinessProfileApi, passed to the data store, then to the interactor, and finally to the view
 * model.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.businessowner.businessprofile.BusinessProfileDataStore
import com.torlevel.android.data.membership.businessowner.businessprofile.BusinessProfileRepository
import com.torlevel.android.data.membership.businessowner.businessprofile.remote.BusinessProfileApi
import com.torlevel.android.data.membership.businessowner.businessprofile.remote.BusinessProfileApiClient
import com.torlevel.android.domain.membership.businessowner.businessprofile.BusinessProfileInteractor
import com.torlevel.android.domain.membership.businessowner.businessprofile.BusinessProfileUseCase
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileViewModel
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val businessProfileModule : Module = module {
    // Needs an OkHttpClient and a String registered under the "devBaseUrl" qualifier elsewhere in
    // the graph.
    single{ ApiService.createService(
            BusinessProfileApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))) }

    single { BusinessProfileApi(get()) }

    // The cast binds this single to the repository interface, so lookups of
    // BusinessProfileRepository find it.
    single { BusinessProfileDataStore(get()) as BusinessProfileRepository }

    single { BusinessProfileInteractor(get()) as BusinessProfileUseCase }

    // Relies on the cast above, since it asks for BusinessProfileUseCase.
    viewModel { BusinessProfileViewModel(get<BusinessProfileUseCase>(), get<PreferenceManager>(), get<CompositeDisposable>()) }
}
