/*
 * Carries contact-center, shipping and messaging settings as one immutable domain record. Every
 * field is required and non-null, so PostMapper supplies fallbacks before construction.
 */
package com.torlevel.android.domain.catalog.content.banner.model

/**
 * The snake_case names match the PostItem properties that PostMapper reads one to one.
 */
data class Post(
    val contact_center_phone_number: String,
    val activeShippingProvider: String,
    val shippingVersion: String,
    val qiscusEnabled: Int,
    val contactCenterByWa: String,
    val contactCenterByEmail: String,
    val contactCenterByCall: String,
    val cs_phone_line1: String,
    val cs_phone_line2: String,
    val cs_phone_line3: String,
    val wa_phone_line1: String,
    val wa_phone_line2: String,
    val wa_phone_line3: String
) {
    /**
     * Spells out every field; the space after activeShippingProvider's comma sits at the start of
     * the next piece, so the output still reads ", shippingVersion=".
     */
    override fun toString(): String {
        return "Post(contact_center_phone_number=$contact_center_phone_number, " +
                "activeShippingProvider=$activeShippingProvider," +
                " shippingVersion=$shippingVersion, " +
                "qiscusEnabled=$qiscusEnabled, " +
                "contactCenterByWa=$contactCenterByWa, " +
                "contactCenterByEmail=$contactCenterByEmail, " +
                "contactCenterByCall=$contactCenterByCall, " +
                "cs_phone_line1=$cs_phone_line1, " +
                "cs_phone_line2=$cs_phone_line2, " +
                "cs_phone_line3=$cs_phone_line3, " +
                "wa_phone_line1=$wa_phone_line1, " +
                "wa_phone_line2=$wa_phone_line2, " +
                "wa_phone_line3=$wa_phone_line3)"
    }
}
