/*
 * Declares voucher fetching as an RxJava Single, implemented by VoucherInteractor.
 */
package com.torlevel.android.domain.voucher

import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.presentation.voucher.VoucherQuery

import io.reactivex.Single

interface VoucherUseCase {
    fun fetchVouchers(voucherQuery: VoucherQuery): Single<List<Voucher>>
}
