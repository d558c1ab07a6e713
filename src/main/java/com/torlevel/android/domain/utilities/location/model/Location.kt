/*
 * Domain location whose fields are never null, so missing values arrive as empty strings.
 */
package com.torlevel.android.domain.utilities.location.model

data class Location(val id: String, val district: String, val subDistrict: String)
