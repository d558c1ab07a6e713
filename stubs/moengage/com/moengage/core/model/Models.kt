// Stand-in for MoEngage's model types (not served).
package com.moengage.core.model

enum class AppStatus { INSTALL, UPDATE }

data class GeoLocation(val latitude: Double, val longitude: Double)
