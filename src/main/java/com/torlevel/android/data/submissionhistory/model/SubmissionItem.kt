/*
 * Gson model of one submission log entry, converted to the domain Submission by toSubmission.
 */
package com.torlevel.android.data.submissionhistory.model

import com.torlevel.android.domain.submissionhistory.model.Submission
import com.google.gson.annotations.SerializedName

/**
 * Single submission item returned by [SubmissionHistoryApiClient.getSubmissionHistory].
 */
data class SubmissionItem(
    @SerializedName("id")
    val id: String?,

    @SerializedName("status")
    val status: Int,

    @SerializedName("notes")
    val notes: String?,

    @SerializedName("updated_at")
    val updatedAt: Long
) {
    /**
     * Null id or notes become empty strings; status and updatedAt are non-null primitives copied
     * as they are.
     */
    fun toSubmission() = Submission(
        id = id ?: "",
        status = status,
        notes = notes ?: "",
        updatedAt = updatedAt
    )
}
