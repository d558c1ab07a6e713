/*
 * Wires the submission history chain into Koin: API client, its wrapper, repository, use case and
 * view model, each resolving its constructor arguments by type.
 */
package com.torlevel.android.di.submissionhistory

import com.torlevel.android.data.submissionhistory.SubmissionHistoryDataStore
import com.torlevel.android.data.submissionhistory.SubmissionHistoryRepository
import com.torlevel.android.data.submissionhistory.remote.SubmissionHistoryApi
import com.torlevel.android.data.submissionhistory.remote.SubmissionHistoryApiClient
import com.torlevel.android.domain.submissionhistory.SubmissionHistoryInteractor
import com.torlevel.android.domain.submissionhistory.SubmissionHistoryUseCase
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val submissionHistoryModule = module {
  single {
    // The last argument needs a definition qualified "devBaseUrl"; without one, resolving this
    // singleton fails.
    ApiService.createService(
        SubmissionHistoryApiClient::class.java,
        get(),
        get(named("devBaseUrl"))
    )
  }

  single {
    SubmissionHistoryApi(get())
  }

  // Consumers request the interface type and share this one data store.
  single<SubmissionHistoryRepository> {
    SubmissionHistoryDataStore(get())
  }

  single<SubmissionHistoryUseCase> {
    SubmissionHistoryInteractor(get())
  }

  // Unlike the singletons above, a view model instance is created per owner.
  viewModel {
    SubmissionHistoryViewModel(
        get(),
        get()
    )
  }
}
