/*
 * Registers with Koin two parallel review stacks, one for reviews and one for reports review, each
 * built as service client, API wrapper, repository, use case and view model. Each layer receives
 * the one below it through get(), which Koin resolves by the type the constructor asks for. The
 * two stacks differ mainly in which named base URL their client uses.
 */
package com.torlevel.android.di.review

import com.torlevel.android.data.review.ReportsReviewDataStore
import com.torlevel.android.data.review.ReportsReviewRepository
import com.torlevel.android.data.review.ReviewDataStore
import com.torlevel.android.data.review.ReviewRepository
import com.torlevel.android.data.review.remote.ReportsReviewApi
import com.torlevel.android.data.review.remote.ReportsReviewApiClient
import com.torlevel.android.data.review.remote.ReviewApi
import com.torlevel.android.data.review.remote.ReviewApiClient
import com.torlevel.android.domain.review.ReportsReviewInteractor
import com.torlevel.android.domain.review.ReportsReviewUseCase
import com.torlevel.android.domain.review.ReviewInteractor
import com.torlevel.android.domain.review.ReviewUseCase
import com.torlevel.android.presentation.review.ReportsReviewViewModel
import com.torlevel.android.presentation.review.ReviewViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val reviewModule =
    module {
        // The plain get() resolves a dependency registered outside this module; the named lookup
        // fails at first resolution unless "devBaseUrl" is defined elsewhere.
        single<ReviewApiClient> {
            ApiService.createService(
                ReviewApiClient::class.java,
                get(),
                get(named("devBaseUrl")),
            )
        }

        // Built like the review client but with the "devLaravelBaseUrl" qualifier, so reports
        // calls go to a separate base address.
        single<ReportsReviewApiClient> {
            ApiService.createService(
                ReportsReviewApiClient::class.java,
                get(),
                get(named("devLaravelBaseUrl")),
            )
        }

        single<ReviewApi> {
            ReviewApi(get())
        }

        single<ReportsReviewApi> {
            ReportsReviewApi(get())
        }

        // These singles are created lazily on first request and then shared app-wide.
        single<ReviewRepository> {
            ReviewDataStore(get())
        }

        single<ReportsReviewRepository> {
            ReportsReviewDataStore(get())
        }

        single<ReviewUseCase> {
            ReviewInteractor(get())
        }

        single<ReportsReviewUseCase> {
            ReportsReviewInteractor(get())
        }

        // Unlike the singles above, viewModel definitions give each owning screen its own
        // instance, tied to that owner's lifecycle.
        viewModel {
            ReviewViewModel(get(), get())
        }

        viewModel {
            ReportsReviewViewModel(get(), get())
        }
    }
