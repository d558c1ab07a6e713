/*
 * Building master data: a building id and the name shown for it.
 */
package com.torlevel.android.domain.masterdata.model

data class Building(val id: String, val name: String)
