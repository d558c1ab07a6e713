/*
 * Gson-annotated holder for a voucher's code, type, terms and options, with value-based equality
 * so two items match when all four fields match.
 */
package com.torlevel.android.domain.voucher.model

import com.torlevel.android.domain.order.shipping.model.OptionVoucherItem
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class DataVoucherItem : Model() {
    @SerializedName("voucher_code")
    val voucherCode: String? = null

    @SerializedName("voucher_type")
    val voucherType: String? = null

    @SerializedName("terms_and_conds")
    val termsAndConds: String? = null

    @SerializedName("options")
    val options: List<OptionVoucherItem>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DataVoucherItem) return false
        val item = other
        // Fields are compared in declaration order and the first mismatch returns false; a null
        // field equals only null.
        if (this.voucherCode != item.voucherCode) return false
        if (this.voucherType != item.voucherType) return false
        if (this.termsAndConds != item.termsAndConds) return false
        // List equality compares options element by element using OptionVoucherItem's own equals.
        return this.options == item.options
    }

    /**
     * Combines the fields in the same order as equals with multiplier 31, counting null as 0, so
     * equal items hash alike; all-null fields give 0.
     */
    override fun hashCode(): Int {
        var result = this.voucherCode?.hashCode() ?: 0
        result = 31 * result + (this.voucherType?.hashCode() ?: 0)
        result = 31 * result + (this.termsAndConds?.hashCode() ?: 0)
        result = 31 * result + (this.options?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataVoucherItem(voucherCode=$voucherCode, voucherType=$voucherType, termsAndConds=$termsAndConds, options=$options)"
    }
}
