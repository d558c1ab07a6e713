/*
 * Holds the raw members list Gson reads from the "members" key; it stays null when that key is
 * absent or null.
 */
package com.torlevel.android.domain.membership.closedlisting

import com.torlevel.android.data.catalog.product.model.response.ClosedListingMembersItem
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class DataClosedListingItem(

  @SerializedName("members")
  var members: List<ClosedListingMembersItem>? = null

) : Model()
