/*
 * Holds a team member's domain data as a Parcelable, so it can be put into an Android Bundle or
 * Intent.
 */
package com.torlevel.android.domain.membership.businessowner.teammember.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeamMember(
        val avatar: String,
        val id: String,
        val name: String,
        val role: Int,
        val status: Int,
        val joinedAt: Long,
        val createdAt: Long,
        val updatedAt: Long
):Parcelable
