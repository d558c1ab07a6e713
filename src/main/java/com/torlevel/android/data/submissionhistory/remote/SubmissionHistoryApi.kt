/*
 * Exposes SubmissionHistoryApiClient calls by delegating to apiClient, typed as WebApi.
 */
package com.torlevel.android.data.submissionhistory.remote

import com.zenbevex.nucleo.data.WebApi

class SubmissionHistoryApi(
    private val apiClient: SubmissionHistoryApiClient
) : WebApi, SubmissionHistoryApiClient by apiClient
