/*
 * Holds one feed entry with its shop, its commission group and its like state.
 */
package com.torlevel.android.domain.feeds.model

/**
 * Only likeCount and isLiked are mutable; data maps string keys to string-keyed maps of untyped
 * values.
 */
data class Feeds(
        val id: String,
        val type: String,
        val shopId: String,
        val shopName: String,
        val shopLogo: String,
        val shopCommissionGroupId: Int,
        val commissionGroupName: String,
        val isSponsored: Boolean,
        var likeCount: Int,
        var isLiked: Boolean,
        val data: HashMap<String, HashMap<String, Any>>,
        val createdAt: Long,
        val updatedAt: Long
)
