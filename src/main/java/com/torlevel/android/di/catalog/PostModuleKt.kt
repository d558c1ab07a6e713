/*
 * Registers a Koin module that builds the post data chain as app-wide singletons, from a generated
 * API client through PostApi, PostDataStore and PostInteractor, and creates BaseViewModel per
 * owner.
 */
@file:JvmName("PostModuleKt")

package com.torlevel.android.di.catalog

import com.torlevel.android.data.catalog.content.banner.PostDataStore
import com.torlevel.android.data.catalog.content.banner.PostRepository
import com.torlevel.android.data.catalog.content.banner.remote.PostApi
import com.torlevel.android.data.catalog.content.banner.remote.PostApiClient
import com.torlevel.android.domain.catalog.content.banner.PostInteractor
import com.torlevel.android.domain.catalog.content.banner.PostUseCase
import com.torlevel.android.presentation.catalog.content.BaseViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val postModule = module {
    // The two get() calls resolve one dependency by type and one value qualified as devBaseUrl,
    // which another loaded module has to provide.
    single { ApiService.createService(PostApiClient::class.java, get(), get(named("devBaseUrl"))) }
    single { PostApi(get()) }
    // Bound only to the interface type, so consumers must ask for PostRepository; asking for
    // PostDataStore itself would not resolve.
    single<PostRepository> { PostDataStore(get()) }
    single<PostUseCase> { PostInteractor(get()) }
    viewModel { BaseViewModel(get(), get()) }
}
