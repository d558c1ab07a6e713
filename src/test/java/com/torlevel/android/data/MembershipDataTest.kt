package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankUseCase
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembershipDataTest {
    private val backend = Backend()
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = backend.close()

    /** The bank list is fetched once and then read from the local table. */
    @Test
    fun bankListIsCachedAfterTheFirstFetch() {
        backend.answer("banks", """{"data": [{"id": "b1", "name": "Bank Satu", "code": "001", "logo_url": null}]}""")
        val banks = koin.get<BankUseCase>().getBankList().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("Bank Satu" to ""), banks.map { it.name to it.logoUrl })
        val again = koin.get<BankUseCase>().getBankList().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(banks, again)
        assertEquals(1, backend.requests.count { it.path.startsWith("/banks") })
    }
}
