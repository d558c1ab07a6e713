/*
 * Holds one closed-listing member as a parcelable value that can pass between Android components;
 * of its fields, only aliasName can be reassigned after creation.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable

import com.zenbevex.nucleosnucleo.Model

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ClosedListingMembers(
    val id: String,
    val shopId: String,
    val businessId: String,
    val avatarUrl: String,
    val businessName: String,
    var aliasName: String,
    val msisdn: String,
    val isRegistered: Boolean,
    val createdAt: Long,
    val updatedAt: Long
) : Model(), Parcelable
