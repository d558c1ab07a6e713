/*
 * Describes one bank account as read by Gson from the annotated snake_case keys; it is Parcelable,
 * so it can be written to a Parcel and passed between Android components.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BankAccountItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("account_owner_name")
    val accountName: String?,
    @SerializedName("account_no")
    val accountNo: String?,
    @SerializedName("bank_id")
    val bankId: String?,
    @SerializedName("bank_name")
    val bankName: String?,
    @SerializedName("bank_image_url")
    val bankImageUrl: String?,
    @SerializedName("is_default")
    val isDefault: Boolean,
    @SerializedName("is_verified")
    val isVerified: Boolean
) : Model(), Parcelable
