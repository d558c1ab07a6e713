/*
 * Loads the submission history list from SubmissionHistoryApi, lifting the Retrofit response
 * through apiErrorOperator and emitting only its data list.
 */
package com.torlevel.android.data.submissionhistory

import com.torlevel.android.data.submissionhistory.model.SubmissionItem
import com.torlevel.android.data.submissionhistory.remote.SubmissionHistoryApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class SubmissionHistoryDataStore(
    private val api: SubmissionHistoryApi
) : SubmissionHistoryRepository {

    /**
     * Items are returned unconverted, still SubmissionItem rather than Submission.
     */
    override fun getSubmissionHistory(): Single<List<SubmissionItem>> =
        api.getSubmissionHistory()
            .lift(apiErrorOperator())
            .map { it.data }
}
