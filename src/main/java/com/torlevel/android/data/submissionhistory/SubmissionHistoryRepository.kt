package com.torlevel.android.data.submissionhistory

import com.torlevel.android.data.submissionhistory.model.SubmissionItem

import io.reactivex.Single

interface SubmissionHistoryRepository {

    /**
     * GET shops/status/logs
     * Returns the list of submission history items.
     * @see SubmissionHistoryApiClient
     */
    fun getSubmissionHistory(): Single<List<SubmissionItem>>
}
