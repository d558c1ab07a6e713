/*
 * Works like AppDeepLink, but matches the given paths under the custom marketapp scheme instead of
 * https.
 */
package com.torlevel.android.presentation.deeplink

import com.airbnb.deeplinkdispatch.DeepLinkSpec

@DeepLinkSpec(prefix = ["marketapp://info.marketapp.example"])
@Retention(AnnotationRetention.RUNTIME)
annotation class AppDeepLinkV2(vararg val value: String)
