/*
 * Checks the seller and sales-report use cases against the primed Backend. Each test primes one
 * path and calls once, then checks the query or path built from the arguments and the mapping of
 * the reply. Where an error is primed, the reply's message must come back in the ApiException.
 */
package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.domain.report.sales.SalesReportUseCase
import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.torlevel.android.domain.seller.SellerUseCase
import com.zenbevex.nucleo.utils.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SellerDataTest {
    private val backend = Backend()
    private val seller = GlobalContext.get().get<SellerUseCase>()

    @After
    fun tearDown() = backend.close()

    @Test
    fun productCountsPerStatusAreAskedForByShop() {
        // The entries arrive with status code 1 then 0, and the mapped list keeps that order;
        // count maps to productCount.
        backend.answer("sellers/products/metadata", """{"data": [{"status_code": 1, "status": "Aktif", "count": 7}, {"status_code": 0, "status": "Draf", "count": 2}]}""")
        val counts = seller.getCountProductMetadata("s1").blockingGet()
        // The shop id is sent as the shop_id query parameter.
        assertEquals("s1", backend.last("sellers/products/metadata").requestUrl.queryParameter("shop_id"))
        assertEquals(listOf(Triple(1, "Aktif", 7), Triple(0, "Draf", 2)), counts.map { Triple(it.statusCode, it.status, it.productCount) })
        backend.answer("sellers/products/metadata", """{"message": "Bukan penjual"}""", 403)
        val error = seller.getCountProductMetadata("s1").test().await().errors().single()
        assertEquals("Bukan penjual", (error as ApiException).apiError.message)
    }

    @Test
    fun productWeightLimitsComeFromTheCategoryPath() {
        // The category id is the last path segment, and the whole-number weights 30 and 1 are read
        // as 30.0 and 1.0.
        backend.answer("sellers/products/getweight/c11", """{"data": {"id": 3, "min_weight": 0.5, "max_weight": 30, "default_weight": 1}}""")
        val weight = seller.getProductWeight("c11").blockingGet()
        assertEquals(listOf(0.5, 30.0, 1.0), listOf(weight.minWeight, weight.maxWeight, weight.defaultWeight))
    }

    /** The top-buyer report is report 3 of "reports", for the given period and page. */
    @Test
    fun topBuyerReportAsksForItsReportAndPeriod() {
        backend.answer("reports", """{"data": [{"business_name": "Warung Sari", "logo_file": null, "total_order": 4, "total_order_amount": 150000}]}""")
        // The arguments map in order to start_date, end_date, limit and skip.
        val rows = GlobalContext.get().get<SalesReportUseCase>().getTopBuyerReport(1000, 2000, 10, 20).blockingGet()
        val url = backend.last("reports").requestUrl
        assertEquals(listOf("3", "1000", "2000", "10", "20"), listOf("context", "start_date", "end_date", "limit", "skip").map { url.queryParameter(it) })
        // The totals come back as text, 4 as "4" and 150000 as "150000.0", and the null logo_file
        // becomes empty text.
        assertEquals(listOf(ReportSalesItem("Warung Sari", "4", "150000.0", "")), rows)
    }
}
