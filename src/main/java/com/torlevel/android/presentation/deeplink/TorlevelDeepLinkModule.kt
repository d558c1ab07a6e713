package com.torlevel.android.presentation.deeplink

import com.airbnb.deeplinkdispatch.DeepLinkModule

/**
 * DeepLinkDispatch generates TorlevelDeepLinkModuleLoader from this class, which
 * RouteDispatcherActivity uses.
 */
@DeepLinkModule
class TorlevelDeepLinkModule
