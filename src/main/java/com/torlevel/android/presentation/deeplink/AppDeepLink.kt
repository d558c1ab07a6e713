/*
 * Marks targets for DeepLinkDispatch so that each given path is matched under the declared https
 * prefix.
 */
package com.torlevel.android.presentation.deeplink

import com.airbnb.deeplinkdispatch.DeepLinkSpec

@DeepLinkSpec(prefix = ["https://info.marketapp.example"])
@Retention(AnnotationRetention.RUNTIME)
annotation class AppDeepLink(vararg val value: String)
