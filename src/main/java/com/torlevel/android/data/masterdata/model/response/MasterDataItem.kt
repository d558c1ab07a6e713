/*
 * Models the nested check-master response; toMasterData flattens it into the domain MasterData,
 * with the two labels wrapped in Params.
 */
package com.torlevel.android.data.masterdata.model.response

import com.google.gson.annotations.SerializedName
import com.torlevel.android.domain.masterdata.model.MasterData
import com.torlevel.android.domain.masterdata.model.Params
import com.zenbevex.nucleosnucleo.Model

/** The check-master response: the category version and the home labels under "data". */
data class MasterDataItem(
    @SerializedName("data") val data: MasterDataDetailItem
) : Model() {
    /**
     * Each missing label becomes an empty string, and a missing category_version reads as 0.
     */
    fun toMasterData() = MasterData(
        data.categoryVersion,
        Params(data.params.labelPopularProduct.orEmpty(), data.params.labelPopularShop.orEmpty())
    )
}

data class MasterDataDetailItem(
    @SerializedName("category_version") val categoryVersion: Int,
    @SerializedName("params") val params: ParamsItem
) : Model()

data class ParamsItem(
    @SerializedName("label_popular_product") val labelPopularProduct: String?,
    @SerializedName("label_popular_shop") val labelPopularShop: String?
) : Model()
