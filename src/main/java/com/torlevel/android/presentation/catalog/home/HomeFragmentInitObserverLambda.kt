package com.torlevel.android.presentation.catalog.home

// Callback handed out by the observer setup; reloads the shop listing of the given fragment.
class HomeFragmentInitObserverLambda(private val theReceiver: HomeFragment) : () -> Unit {

    /**
     * Runs on each callback; always delegates to the fragment captured at construction.
     */
    override fun invoke() {
        theReceiver.loadShopListing()
    }
}
