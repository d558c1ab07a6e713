/*
 * Wraps a list of DataShipper groups in one Parcelable Model so the whole list can travel through
 * a Bundle or Intent.
 */
package com.torlevel.android.domain.order.shipping.model

import android.os.Parcelable
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.zenbevex.nucleosnucleo.Model
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShipperCourierService(
    val dataShipper: List<DataShipper>
) : Model(), Parcelable
