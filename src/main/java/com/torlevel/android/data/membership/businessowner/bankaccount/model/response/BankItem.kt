/*
 * Describes one bank as read by Gson from the annotated keys; every field is a nullable String,
 * and @Parcelize makes the class Parcelable so it can be passed between Android components.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BankItem(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("code")
        val code: String?,
        @SerializedName("logo_url")
        val logoUrl: String?
) : Model(), Parcelable
