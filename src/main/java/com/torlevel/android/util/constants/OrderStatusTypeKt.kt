/*
 * Turns an order status code into an Indonesian status label by comparing it with OrderStatusType
 * codes. The two functions hold identical tables, including a fallback for unknown codes that
 * reuses the PLACED label. TRANSACTION (50) has no branch, so it gets the fallback. The tables are
 * separate copies, so an edit to one leaves the other unchanged.
 */
package com.torlevel.android.util.constants

/**
 * The receiver is the raw status code. For example, 8 returns the SHIPPED label, while 50 or 0
 * return the PLACED label through the else branch.
 */
fun Int.toOrderButtonText(): String {

    return when (this) {
        OrderStatusType.PLACED.type -> "Pesanan sedang dibuat"
        OrderStatusType.ACCEPTED.type -> "Pembayaran telah dikonfirmasi penjual"
        OrderStatusType.PAYMENT_REQUESTED.type -> "Pesanan menunggu pembayaran"
        OrderStatusType.PAYMENT_PENDING.type -> "Pembayaran sedang diproses"
        OrderStatusType.PAYMENT_OK.type -> "Pembayaran berhasil dikonfirmasi"
        OrderStatusType.PACKAGING.type -> "Pesanan sedang dikemas"
        OrderStatusType.PACKAGED.type -> "Pesanan sudah dikemas"
        OrderStatusType.SHIPPED.type -> "Pesanan sedang dalam pengiriman"
        OrderStatusType.DELIVERED.type -> "Pesanan sudah sampai tujuan"
        OrderStatusType.SUCCESS.type -> "Pesanan selesai"
        OrderStatusType.COMPLAINED.type -> "Pesanan dikomplain"
        OrderStatusType.COMPLAIN_RESOLVED.type -> "Pesanan selesai dikomplain"
        OrderStatusType.REFUNDED.type -> "Dana dikembalikan"
        OrderStatusType.CANCELED.type -> "Pesanan dibatalkan"
        OrderStatusType.PAYMENT_FAILED.type -> "Pembayaran gagal"
        OrderStatusType.REJECTED.type -> "Pesanan ditolak penjual"
        else -> "Pesanan sedang dibuat"
    }
}

/**
 * Gives the same result as toOrderButtonText for every code today. Keep both tables in step if
 * labels are meant to match.
 */
fun Int.toOrderTypeName(): String {
    return when (this) {
        OrderStatusType.PLACED.type -> "Pesanan sedang dibuat"
        OrderStatusType.ACCEPTED.type -> "Pembayaran telah dikonfirmasi penjual"
        OrderStatusType.PAYMENT_REQUESTED.type -> "Pesanan menunggu pembayaran"
        OrderStatusType.PAYMENT_PENDING.type -> "Pembayaran sedang diproses"
        OrderStatusType.PAYMENT_OK.type -> "Pembayaran berhasil dikonfirmasi"
        OrderStatusType.PACKAGING.type -> "Pesanan sedang dikemas"
        OrderStatusType.PACKAGED.type -> "Pesanan sudah dikemas"
        OrderStatusType.SHIPPED.type -> "Pesanan sedang dalam pengiriman"
        OrderStatusType.DELIVERED.type -> "Pesanan sudah sampai tujuan"
        OrderStatusType.SUCCESS.type -> "Pesanan selesai"
        OrderStatusType.COMPLAINED.type -> "Pesanan dikomplain"
        OrderStatusType.COMPLAIN_RESOLVED.type -> "Pesanan selesai dikomplain"
        OrderStatusType.REFUNDED.type -> "Dana dikembalikan"
        OrderStatusType.CANCELED.type -> "Pesanan dibatalkan"
        OrderStatusType.PAYMENT_FAILED.type -> "Pembayaran gagal"
        OrderStatusType.REJECTED.type -> "Pesanan ditolak penjual"
        else -> "Pesanan sedang dibuat"
    }
}
