/*
 * Holds one tax account record, with its card image and its PKP date and status, as a Parcelable
 * for intent extras.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment.npwp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Npwp(
  var taxAccountId: String,
  var taxAccountName: String,
  var taxAccountCardAssetName: String,
  var taxAccountCardAssetUrl: String,
  var pkpDate: String,
  var pkpStatus: Int
) : Parcelable
