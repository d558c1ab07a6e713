/*
 * Holds contact-center, shipping and phone-line fields that Gson reads from JSON, each matched by
 * the key in its SerializedName. The contact and shipping fields are nullable strings,
 * qiscusEnabled is a plain Int, and the six phone-line fields are declared as non-null strings.
 */
package com.torlevel.android.data.catalog.content.banner.model.response

import com.google.gson.annotations.SerializedName

/**
 * Some properties keep the JSON snake_case names while others use camelCase; SerializedName fixes
 * the key either way, so renaming a property does not change parsing.
 */
data class PostItem(
        @SerializedName("contact_center_phone_number")
        val contact_center_phone_number: String?,
        @SerializedName("active_shipping_provider")
        val activeShippingProvider: String?,
        @SerializedName("shipping_version")
        val shippingVersion: String?,
        @SerializedName("qiscus_enabled")
        val qiscusEnabled: Int,
        @SerializedName("contact_center_by_wa")
        val contactCenterByWa: String?,
        @SerializedName("contact_center_by_email")
        val contactCenterByEmail: String?,
        @SerializedName("contact_center_by_call")
        val contactCenterByCall: String?,
        @SerializedName("cs_phone_line1")
        val cs_phone_line1: String,
        @SerializedName("cs_phone_line2")
        val cs_phone_line2: String,
        @SerializedName("cs_phone_line3")
        val cs_phone_line3: String,
        @SerializedName("wa_phone_line1")
        val wa_phone_line1: String,
        @SerializedName("wa_phone_line2")
        val wa_phone_line2: String,
        @SerializedName("wa_phone_line3")
        val wa_phone_line3: String
)
