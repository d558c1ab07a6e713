/*
 * Loads the submission history from the repository, converts each item to a Submission and emits
 * the converted list. A repository error passes through without mapping.
 */
package com.torlevel.android.domain.submissionhistory

import com.torlevel.android.data.submissionhistory.SubmissionHistoryRepository
import com.torlevel.android.data.submissionhistory.model.SubmissionItem
import com.torlevel.android.domain.submissionhistory.model.Submission

import io.reactivex.Single

class SubmissionHistoryInteractor(private val repository: SubmissionHistoryRepository) : SubmissionHistoryUseCase {

    override fun getSubmissionHistory(): Single<List<Submission>> {
        return repository.getSubmissionHistory().map { list -> toSubmissions(list) }
    }

    private fun toSubmissions(list: List<SubmissionItem>): List<Submission> {
        // Keeps the list's order and length, so an empty list yields an empty list.
        return list.map { item -> item.toSubmission() }
    }

}
