/*
 * Fetches vouchers for a query: the query is turned into a hash map for the repository, and each
 * VoucherItem in the emitted list becomes a domain Voucher through VoucherMapper.mapVoucher.
 */
package com.torlevel.android.domain.voucher

import com.torlevel.android.data.voucher.VoucherRepository
import com.torlevel.android.data.voucher.model.response.VoucherItem
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.domain.voucher.model.VoucherMapper
import com.torlevel.android.presentation.voucher.VoucherQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Single

class VoucherInteractor(private val repository: VoucherRepository) : VoucherUseCase {
    private fun mapVouchers(vouchersDataResponse: List<VoucherItem>): List<Voucher> {
        return vouchersDataResponse.map(VoucherMapper.mapVoucher)
    }

    override fun fetchVouchers(voucherQuery: VoucherQuery): Single<List<Voucher>> {
        // The mapping runs only on success; a repository error reaches subscribers unchanged.
        return repository.getVoucherList(voucherQuery.toHashMap())
            .map(this::mapVouchers)
    }
}
