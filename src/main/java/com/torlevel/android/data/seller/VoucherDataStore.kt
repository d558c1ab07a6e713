/*
 * Serves voucher lists straight from VoucherApi with no local store, passing every response
 * through apiErrorOperator before unwrapping its data.
 */
package com.torlevel.android.data.seller

import com.torlevel.android.data.voucher.VoucherRepository
import com.torlevel.android.data.voucher.model.response.VoucherItem
import com.torlevel.android.data.voucher.remote.VoucherApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class VoucherDataStore (api: VoucherApi) : VoucherRepository {
    /**
     * The type Nothing? allows only null here.
     */
    override val dbService: Nothing? = null

    override val webService: VoucherApi = api

    override fun getVoucherList(voucherQuery: Map<String, String>): Single<List<VoucherItem>> {
        // The error operator is lifted in before map, so map only sees what that operator passes
        // on, and then it takes the response's data as the voucher list.
        return webService.getVoucherList(voucherQuery).lift(apiErrorOperator()).map {it.data as List<VoucherItem>}
    }
}
