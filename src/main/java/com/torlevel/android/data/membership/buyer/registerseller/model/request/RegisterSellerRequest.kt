/*
 * Holds the body of a registration request as one immutable value; Gson writes each property under
 * the snake_case key in its SerializedName, nests both addresses as JSON objects and sends the
 * category ids as a JSON array.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Every property is non-null, so a caller must supply each value, including both address objects
 * and the category list. An empty list is still written, as an empty array. taxpayerType and
 * commissionGroupId go out as JSON numbers, and the remaining scalars go out as strings.
 */
data class RegisterSellerRequest(
    @SerializedName("name")
    val name: String,

    @SerializedName("contact_email")
    val contactEmail: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("tax_no")
    val taxNo: String,

    @SerializedName("taxpayer_name")
    val taxpayerName: String,

    @SerializedName("tax_card_image_file")
    val taxCardImageFile: String,

    @SerializedName("taxpayer_type")
    val taxpayerType: Int,

    @SerializedName("tax_inauguration_date")
    val taxInaugurationDate: String,

    @SerializedName("bank_account_id")
    val bankAccountId: String,

    @SerializedName("pickup_address")
    val pickupAddressRequest: PickupAddressRequest,

    @SerializedName("legal_address")
    val legalAddressRequest: LegalAddressRequest,

    @SerializedName("product_category_ids")
    val productCategoryIds: List<String>,

    @SerializedName("commission_group_id")
    val commissionGroupId: Int
): RequestModel()
