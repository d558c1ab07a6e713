/*
 * Mutable holder pairing a title and date with a detail flag and an active flag.
 */
package com.torlevel.android.presentation.membership.submissionhistory

data class SubmissionHistory (
    var title: String,
    var date: String,
    var isHaveDetail: Boolean,
    var isActive: Boolean
)
