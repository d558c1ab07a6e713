/*
 * Checks the payment and credit use cases against the primed Backend. Each test asserts the path
 * or query built from the arguments, then how the reply's fields, nulls included, map into the
 * models.
 */
package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.domain.credit.CreditUseCase
import com.torlevel.android.domain.payment.PaymentUseCase
import com.zenbevex.nucleo.utils.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentDataTest {
    private val backend = Backend()
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = backend.close()

    @Test
    fun paymentMethodsForAnAmountComeFromItsPathWithEmptyTextForMissingFields() {
        // The amount goes into the path in Double form, so 150000.0 yields
        // payments/methods/150000.0.
        backend.answer("payments/methods/150000.0", """{"data": [{"id": "1", "logo_url": null, "name": "Transfer", "payment_path": null, "max_order_amount": 5000000}]}""")
        val methods = koin.get<PaymentUseCase>().getPaymentMethodsWithTotalAmount(150000.0).blockingGet()
        // logo_url and payment_path are null in the reply and map to empty text.
        assertEquals(listOf(listOf("1", "", "Transfer", "")), methods.map { listOf(it.id, it.logoUrl, it.name, it.paymentPath) })
        // max_order_amount arrives as the whole number 5000000 and is read as 5000000.0, compared
        // with zero tolerance.
        assertEquals(5000000.0, methods.single().maxOrderAmount, 0.0)
    }

    /** Only the filters given go into the query; the credit list maps one to one. */
    @Test
    fun creditStatusListSendsOnlyTheGivenFilters() {
        backend.answer("credits/status", """{"data": [{"id": "cr1", "invoice_no": "INV-1", "order_amount": 10000}]}""")
        // The arguments map in order to filter_due, status, keyword, skip and limit, and the null
        // first one leaves filter_due out of the URL.
        val list = koin.get<CreditUseCase>().getFilteredCreditStatusList(null, 2, "beras", 0, 10).blockingGet()
        val url = backend.last("credits/status").requestUrl
        assertEquals(null, url.queryParameter("filter_due"))
        assertEquals(listOf("2", "beras", "0", "10"), listOf("status", "keyword", "skip", "limit").map { url.queryParameter(it) })
        // invoice_no maps to invoiceNumber.
        assertEquals("INV-1", list.single().invoiceNumber)
        backend.answer("credits/status", """{"data": []}""")
        // With all filters null, an empty data array gives an empty list, not an error.
        assertTrue(koin.get<CreditUseCase>().getFilteredCreditStatusList(null, null, null, null, null).blockingGet().isEmpty())
        backend.answer("credits/status", """{"message": "Kredit belum aktif"}""", 403)
        // A 403 with a message ends the stream with one ApiException carrying that message.
        val error = koin.get<CreditUseCase>().getFilteredCreditStatusList(null, null, null, null, null).test().await().errors().single()
        assertEquals("Kredit belum aktif", (error as ApiException).apiError.message)
    }
}
