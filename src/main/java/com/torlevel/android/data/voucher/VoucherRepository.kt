/*
 * Defines the repository contract for vouchers: a query map is passed in and a Single emits the
 * matching VoucherItem list.
 */
package com.torlevel.android.data.voucher

import com.torlevel.android.data.voucher.model.response.VoucherItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single
import retrofit2.http.QueryMap

/**
 * Interface Class for Voucher Repository
 */
interface VoucherRepository : BaseRepository {
    /**
     * Both sources are nullable, so an implementation may provide neither, and callers must handle
     * null.
     */
    val webService: WebApi?
    val dbService: LocalDb?

    fun getVoucherList(@QueryMap voucherQuery: Map<String, String>): Single<List<VoucherItem>>
}
