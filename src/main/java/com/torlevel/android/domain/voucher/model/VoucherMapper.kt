/*
 * Converts response models with lambdas. mapVoucher turns a VoucherItem into a Voucher, and
 * mapOptions turns an OptionVoucherItem into an OptionVoucher. The private mapDataVoucher builds a
 * DataVoucher from a DataVoucherItem and reuses mapOptions for its options list. Each lambda
 * copies fields one to one by name and can be passed directly to List.map.
 */
package com.torlevel.android.domain.voucher.model

import com.torlevel.android.data.voucher.model.response.DataVoucher
import com.torlevel.android.data.voucher.model.response.OptionVoucher
import com.torlevel.android.data.voucher.model.response.VoucherItem
import com.torlevel.android.domain.order.shipping.model.OptionVoucherItem

object VoucherMapper {
    /**
     * Stored as a function value so VoucherInteractor can hand it to map. selected is not passed,
     * so every result starts with selected false.
     */
    val mapVoucher = { voucherItem: VoucherItem ->
        Voucher(
            id = voucherItem.id,
            voucherCode = voucherItem.voucherCode,
            voucherType = voucherItem.voucherType,
            useVoucherBudget = voucherItem.useVoucherBudget,
            useVoucherQuota = voucherItem.useVoucherQuota,
            nominalAmountVoucher = voucherItem.nominalAmountVoucher,
            percentage = voucherItem.percentage,
            maximalPercentageAmount = voucherItem.maximalPercentageAmount,
            totalQuotaVoucher = voucherItem.totalQuotaVoucher,
            totalUsageQuotaVoucher = voucherItem.totalUsageQuotaVoucher,
            totalUsageVoucherAmount = voucherItem.totalUsageVoucherAmount,
            totalVoucherAmount = voucherItem.totalVoucherAmount,
            minimalAmount = voucherItem.minimalAmount,
            startDate = voucherItem.startDate,
            endDate = voucherItem.endDate,
            status = voucherItem.status,
            categorySpesificBuyer = voucherItem.categorySpesificBuyer,
            termsAndConds = voucherItem.termsAndConds
        )
    }

    /**
     * Performs the same field-by-field copy as mapVoucher, applied by mapDataVoucher to each
     * option in a DataVoucherItem.
     */
    val mapOptions = { optionVoucherItem: OptionVoucherItem ->
        OptionVoucher(
            id = optionVoucherItem.id,
            voucherCode = optionVoucherItem.voucherCode,
            voucherType = optionVoucherItem.voucherType,
            useVoucherBudget = optionVoucherItem.useVoucherBudget,
            useVoucherQuota = optionVoucherItem.useVoucherQuota,
            nominalAmountVoucher = optionVoucherItem.nominalAmountVoucher,
            percentage = optionVoucherItem.percentage,
            maximalPercentageAmount = optionVoucherItem.maximalPercentageAmount,
            totalQuotaVoucher = optionVoucherItem.totalQuotaVoucher,
            totalUsageQuotaVoucher = optionVoucherItem.totalUsageQuotaVoucher,
            totalUsageVoucherAmount = optionVoucherItem.totalUsageVoucherAmount,
            totalVoucherAmount = optionVoucherItem.totalVoucherAmount,
            minimalAmount = optionVoucherItem.minimalAmount,
            startDate = optionVoucherItem.startDate,
            endDate = optionVoucherItem.endDate,
            status = optionVoucherItem.status,
            categorySpesificBuyer = optionVoucherItem.categorySpesificBuyer,
            termsAndConds = optionVoucherItem.termsAndConds
        )
    }

    /**
     * A null code, type or terms becomes an empty string. For example, a null voucherType yields
     * voucher_type "".
     */
    private val mapDataVoucher = { dataVoucherItem: DataVoucherItem ->
        DataVoucher(
            voucher_code = dataVoucherItem.voucherCode ?: "",
            voucher_type = dataVoucherItem.voucherType ?: "",
            terms_and_conds = dataVoucherItem.termsAndConds ?: "",
            options = dataVoucherItem.options!!.map(mapOptions)
        )
    }
}
