/*
 * Carries a voucher's code, type and terms together with its list of option entries.
 */
package com.torlevel.android.data.voucher.model.response

import android.os.Parcelable
import com.zenbevex.nucleosnucleo.Model
import kotlinx.android.parcel.Parcelize

/**
 * Only the options list is non-null; the other three may be absent.
 */
@Parcelize
data class DataVoucher(
    val voucher_code: String?,
    val voucher_type: String?,
    val terms_and_conds: String?,
    val options: List<OptionVoucher>
): Model(), Parcelable
