/*
 * Declares one call that emits the whole list of Submission entries as a single value.
 */
package com.torlevel.android.domain.submissionhistory

import com.torlevel.android.domain.submissionhistory.model.Submission

import io.reactivex.Single

interface SubmissionHistoryUseCase {

    fun getSubmissionHistory(): Single<List<Submission>>

}
