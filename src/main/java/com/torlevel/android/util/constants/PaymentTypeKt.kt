/*
 * Turns a payment status code into Indonesian button and status labels by comparing it with
 * PaymentType codes.
 */
package com.torlevel.android.util.constants

/**
 * Only UNPAID, PAYMENT_REQUESTED and PENDING have a button label. SUCCESS, FAILED, CANCELED and
 * unknown codes all get the unknown-status text.
 */
fun Int.toPaymentButtonText(): String {
    return when (this) {
        PaymentType.UNPAID.type -> "Lakukan Pembayaran"
        PaymentType.PAYMENT_REQUESTED.type -> "Menunggu Pembayaran"
        PaymentType.PENDING.type -> "Lihat Pembayaran"
        else -> "Tidak Diketahui"
    }
}

/**
 * Unknown codes get the same label as UNPAID, so 99 and 1 both return it.
 */
fun Int.toPaymentTypeName(): String {

    val menu = when (this) {
        PaymentType.UNPAID.type -> "Belum Dibayar"
        PaymentType.PAYMENT_REQUESTED.type -> "Menunggu Pembayaran"
        PaymentType.PENDING.type -> "Sudah Dibayar"
        PaymentType.SUCCESS.type -> "Pembayaran berhasil"
        PaymentType.FAILED.type -> "Pembayaran ditolak"
        PaymentType.CANCELED.type -> "Pembayaran dibatalkan"
        else -> "Belum Dibayar"
    }

    return menu
}
