package com.torlevel.android.domain.catalog.home.topupmenu.model

/**
 * Pulsa, Paket Data, Listrik, Isi ulang emonet dsb
 */
data class TopUpMenu(
    var icon: Int,
    var title: String
)
