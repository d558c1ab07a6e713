/*
 * Koin module that wires the buyer profile feature in layers: API client interfaces built by
 * ApiService.createService, API wrappers, repositories, use cases, then view models. Each `single`
 * is created once on first request and shared, while `viewModel` entries are created per owner.
 * Koin resolves every `get()` lazily by type, so the order of declarations does not matter.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.buyer.userprofile.UserProfileDataStore
import com.torlevel.android.data.membership.buyer.userprofile.UserProfileRemoveImageDataStore
import com.torlevel.android.data.membership.buyer.userprofile.UserProfileRemoveImageRepository
import com.torlevel.android.data.membership.buyer.userprofile.UserProfileRepository
import com.torlevel.android.data.membership.buyer.userprofile.remote.UserProfileApi
import com.torlevel.android.data.membership.buyer.userprofile.remote.UserProfileApiClient
import com.torlevel.android.data.membership.buyer.userprofile.remote.UserProfileRemoveImageApi
import com.torlevel.android.data.membership.buyer.userprofile.remote.UserProfileRemoveImageApiClient
import com.torlevel.android.domain.membership.buyer.userprofile.UserProfileInteractor
import com.torlevel.android.domain.membership.buyer.userprofile.UserProfileRemoveImageInteractor
import com.torlevel.android.domain.membership.buyer.userprofile.UserProfileRemoveImageUseCase
import com.torlevel.android.domain.membership.buyer.userprofile.UserProfileUseCase
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileViewModel
import com.torlevel.android.presentation.membership.buyer.profile.UserProfileRemoveImageViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val userProfileModule = module {
    // The untyped `get()` is resolved from the parameter type of createService, and the base URL
    // comes from the string bound under the name "devBaseUrl".
    single<UserProfileApiClient> {
        ApiService.createService(
            UserProfileApiClient::class.java,
            get(),
            get<String>(named("devBaseUrl"))
        )
    }

    // Uses a different named base URL, so remove-image requests go to another host than the other
    // profile calls.
    single<UserProfileRemoveImageApiClient> {
        ApiService.createService(
            UserProfileRemoveImageApiClient::class.java,
            get(),
            get<String>(named("devLaravelBaseUrl"))
        )
    }

    single { UserProfileApi(get()) }

    single { UserProfileRemoveImageApi(get()) }

    // The middle constructor argument is passed as null rather than resolved from the container.
    single<UserProfileRepository> { UserProfileDataStore(get(), null, get()) }

    single<UserProfileRemoveImageRepository> { UserProfileRemoveImageDataStore(get()) }

    single<UserProfileUseCase> { UserProfileInteractor(get()) }

    single<UserProfileRemoveImageUseCase> {
        UserProfileRemoveImageInteractor(get())
    }

    // Each `get()` is matched to a constructor parameter by its type, so each of those types needs
    // exactly one binding.
    viewModel { BuyerProfileViewModel(get(), get(), get()) }
    viewModel { UserProfileRemoveImageViewModel(get(), get()) }
}
