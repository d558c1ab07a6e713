/*
 * Holds one selectable courier, made parcelable so it can pass between Android components, and
 * turns it into a generic Option.
 */
package com.torlevel.android.domain.order.shipping.model

import android.os.Parcelable
import com.torlevel.android.presentation.reusableviews.Option

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Courier(
   val id: String,
   val name: String,
   val providerKey: String,
   private var isSelected: Boolean = false
) : Parcelable {
   /**
    * Only id and name reach the Option. providerKey is dropped, and the order limit is fixed at
    * 0.0.
    */
   fun toCourierOption(): Option {
      return Option(id, name, maxOrderAmount = 0.0)
   }
}
