/*
 * Callback through which a quotation bubble sends a quotation, given the host Activity and a shop
 * id.
 */
package com.torlevel.android.presentation.chat

import android.app.Activity

import com.torlevel.android.domain.quotation.model.CreateQuotation

import io.lorrevex.LorreVex.Interface.LorreVexBaseCustomInterface

interface LorreVexCustomBubbleQuotationListener : LorreVexBaseCustomInterface {
    fun sendQuotation(activity: Activity, quotation: CreateQuotation, shopId: String)
}
