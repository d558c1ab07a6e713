/*
 * Integer identifiers for three sales report groupings: province/city, product and buyer.
 */
package com.torlevel.android.util.constants

object ReportContextConstants {
    const val REPORT_SALES_BY_PROVINCE_CITY = 1
    const val REPORT_SALES_BY_PRODUCT = 2
    const val REPORT_SALES_BY_BUYER = 3
}
