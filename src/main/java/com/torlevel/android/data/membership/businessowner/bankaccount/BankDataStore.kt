package com.torlevel.android.data.membership.businessowner.bankaccount

import com.torlevel.android.data.membership.businessowner.bankaccount.local.BankDao
import com.torlevel.android.data.membership.businessowner.bankaccount.local.BankEntityMapper
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankItem
import com.torlevel.android.data.membership.businessowner.bankaccount.remote.BankApi
import com.zenbevex.nucleo.utils.rx.operatorsx.a
import io.reactivex.Single

class BankDataStore(
    api: BankApi,
    db: BankDao
) : BankRepository {

    override val webService: BankApi = api
    override val dbService: BankDao = db

    /**
     * isCached() is read with blockingGet on subscribe, on the subscriber's thread, which fixes the
     * source chosen for that subscription; Room refuses it on the main thread.
     */
    override fun getBankList(): Single<List<BankItem>> = Single.defer {
        // Without a local cache the banks come from the network and are stored; otherwise they are read from the database
        if (dbService.isCached().blockingGet() == false) {
            webService.getBankList().lift(a())
                .map { it.data }
                .doOnSuccess {
                    // Saves each bank one at a time, only after a successful fetch; a failed
                    // request stores nothing.
                    it?.forEach {
                        dbService.save(BankEntityMapper.mapItemToEntity(it))
                    }
                }
                .map {
                    it
                }
        } else {
            // Entities are mapped back to BankItem so both branches emit the same type.
            dbService.getList()
                .map {
                    it.map { BankEntityMapper.mapEntityToItem(it) }
                }
        }
    }

}
