/*
 * Immutable registration payload whose @SerializedName keys give Gson the snake_case JSON names.
 * Pickup and legal addresses serialize as nested objects.
 */
package com.torlevel.android.presentation.membership.registerseller.model

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so Seller() yields an empty instance with blank strings, zero ids
 * and an empty category list. RegisterSellerData.toSeller fills the values positionally, so
 * reordering these parameters changes which value lands in which field.
 */
@Parcelize
data class Seller(
    @SerializedName("name")
    val name: String = emptyString(),
    @SerializedName("contact_email")
    val contactEmail: String = emptyString(),
    @SerializedName("description")
    val description: String = emptyString(),
    @SerializedName("tax_no")
    val taxNo: String = emptyString(),
    @SerializedName("taxpayer_name")
    val taxpayerName: String = emptyString(),
    @SerializedName("tax_card_image_file")
    val taxCardImageFile: String = emptyString(),
    @SerializedName("taxpayer_type")
    val taxpayerType: Int = 0,
    @SerializedName("tax_inauguration_date")
    val taxInaugurationDate: String = emptyString(),
    @SerializedName("bank_account_id")
    val bankAccountId: String = emptyString(),
    @SerializedName("pickup_address")
    val pickupAddress: PickupAddress = PickupAddress(),
    @SerializedName("legal_address")
    val legalAddress: LegalAddress = LegalAddress(),
    @SerializedName("product_category_ids")
    val productCategoryIds: List<String> = emptyList(),
    @SerializedName("commission_group_id")
    val commissionGroupId: Int = 0
) : Parcelable
