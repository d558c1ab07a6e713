/*
 * Parcelable master data holding a category version and its label params.
 */
package com.torlevel.android.domain.masterdata.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MasterData(
        val categoryVersion: Int,
        val params: Params
) : Parcelable
