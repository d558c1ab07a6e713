/*
 * Holds the feed's wire models and their mapping to the domain. The mappers swap each missing
 * string for an empty one and a missing data map for an empty map, so those domain fields never
 * hold null.
 */
package com.torlevel.android.data.feeds.model.response

import com.google.gson.annotations.SerializedName
import com.torlevel.android.domain.feeds.model.Feeds
import com.torlevel.android.domain.feeds.model.ShareFeed
import com.zenbevex.nucleosnucleo.Model

/** One post of the feed; its content, whose shape depends on type, stays a map. */
data class FeedsItem(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("shop_id") val shopId: String?,
    @SerializedName("shop_name") val shopName: String?,
    @SerializedName("shop_logo") val shopLogo: String?,
    @SerializedName("shop_commission_group_id") val shopCommissionGroupId: Int,
    @SerializedName("commission_group_name") val commissionGroupName: String?,
    @SerializedName("is_sponsored") val isSponsored: Boolean,
    @SerializedName("like_count") val likeCount: Int,
    @SerializedName("is_liked") val isLiked: Boolean,
    @SerializedName("data") val data: HashMap<String, HashMap<String, Any>>?,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("updated_at") val updatedAt: Long
) : Model() {
    /**
     * Arguments go to Feeds by position, so their order must follow its constructor. Because the
     * values inside data are typed Any, Gson decodes every JSON number there as a Double, so
     * readers must cast to Double, not Int.
     */
    fun toFeeds() = Feeds(
        id.orEmpty(), type.orEmpty(), shopId.orEmpty(), shopName.orEmpty(), shopLogo.orEmpty(),
        shopCommissionGroupId, commissionGroupName.orEmpty(), isSponsored, likeCount, isLiked,
        data ?: hashMapOf(), createdAt, updatedAt
    )
}

data class ShareFeedItem(@SerializedName("url") val url: String?) : Model() {
    fun toShareFeed() = ShareFeed(url.orEmpty())
}
