/*
 * Builds the process-wide setup in two parts: the modules property hands the base class the
 * dependency graph, and initApp then brings up the libraries in a fixed order. Any class that a
 * screen or data store resolves from Koin must be defined in one of the listed modules, or
 * resolving it fails at run time. Each step in initApp changes a process-wide singleton: the
 * Timber forest, the default FirebaseApp, WorkManager, the chat UI or the crash handler. The
 * method must therefore not run twice in one process.
 */
package com.torlevel.android

import cat.ereza.customactivityoncrash.config.CaocConfig
import com.torlevel.android.di.catalog.contentModule
import com.torlevel.android.di.catalog.detailProductModule
import com.torlevel.android.di.catalog.favoriteModule
import com.torlevel.android.di.catalog.popularCategoryModule
import com.torlevel.android.di.catalog.postModule
import com.torlevel.android.di.catalog.searchHistoryModule
import com.torlevel.android.di.catalog.searchModule
import com.torlevel.android.di.catalog.shopModule
import com.torlevel.android.di.category.getCategoryModule
import com.torlevel.android.di.credit.getCreditModule
import com.torlevel.android.di.feeds.getFeedsModule
import com.torlevel.android.di.getApiModule
import com.torlevel.android.di.getUtilityModule
import com.torlevel.android.di.lorrevex.getLorreVexAuthModule
import com.torlevel.android.di.masterdata.masterDataModule
import com.torlevel.android.di.masterdata.versionCodeModule
import com.torlevel.android.di.membership.authModule
import com.torlevel.android.di.membership.bankAccountModule
import com.torlevel.android.di.membership.bankModule
import com.torlevel.android.di.membership.businessAddressModule
import com.torlevel.android.di.membership.businessProfileModule
import com.torlevel.android.di.membership.closedListingModule
import com.torlevel.android.di.membership.filterModule
import com.torlevel.android.di.membership.getFcmTokenModule
import com.torlevel.android.di.membership.getPendingInvitationModule
import com.torlevel.android.di.membership.getRegisterBuyerModule
import com.torlevel.android.di.membership.registerSellerModule
import com.torlevel.android.di.membership.shopBlockedModule
import com.torlevel.android.di.membership.teamMemberModule
import com.torlevel.android.di.membership.userProfileModule
import com.torlevel.android.di.order.cartModule
import com.torlevel.android.di.order.checkoutModule
import com.torlevel.android.di.order.getOrderHistoryModule
import com.torlevel.android.di.order.shippingModule
import com.torlevel.android.di.payment.paymentModule
import com.torlevel.android.di.popular.popularModule
import com.torlevel.android.di.quotation.quotationModule
import com.torlevel.android.di.reportModule
import com.torlevel.android.di.review.reviewModule
import com.torlevel.android.di.seller.sellerModule
import com.torlevel.android.di.share.shareModule
import com.torlevel.android.di.submissionhistory.submissionHistoryModule
import com.torlevel.android.di.utilmodule.assetModule
import com.torlevel.android.di.utilmodule.getLocationModule
import com.torlevel.android.di.voucher.voucherModule
import com.torlevel.android.presentation.chat.ChatBubbleActions
import com.torlevel.android.presentation.chat.LorreVexCustomBubbleProductClass
import com.torlevel.android.presentation.chat.LorreVexCustomBubbleQuotationClass
import com.torlevel.android.presentation.membership.onboarding.splash.SplashScreenActivity
import com.torlevel.android.presentation.reusableviews.ErrorDialogActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.google.firebase.FirebaseApp
import androidx.work.Configuration
import androidx.work.WorkManager
import com.zenbevex.nucleo.presentation.BaseApplication
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Manager.TapUI
import org.koin.core.module.Module
import timber.log.Timber

/**
 * The app: starts Koin with every module of di/, then logging, Firebase (when its provider has not
 * already), WorkManager (started here, so the manifest has no initializer for it), the analytics
 * trackers, the chat's custom bubbles and the crash screen.
 */
class TorlevelApplication : BaseApplication() {

    /**
     * A getter, so every read builds a new list. Entries written as calls, such as getApiModule(),
     * run their function again on each read, while the others are shared values.
     */
    override val modules: List<Module>
        get() = listOf(
            getApiModule(),
            reportModule,
            getUtilityModule(),
            contentModule,
            favoriteModule,
            popularCategoryModule,
            postModule,
            detailProductModule,
            searchHistoryModule,
            searchModule,
            shopModule,
            getCategoryModule(),
            getCreditModule(),
            getFeedsModule(),
            getLorreVexAuthModule(),
            masterDataModule,
            versionCodeModule,
            authModule,
            bankAccountModule,
            bankModule,
            businessAddressModule,
            businessProfileModule,
            closedListingModule,
            getFcmTokenModule(),
            filterModule,
            getPendingInvitationModule(),
            getRegisterBuyerModule(),
            registerSellerModule,
            shopBlockedModule,
            teamMemberModule,
            userProfileModule,
            cartModule,
            checkoutModule,
            getOrderHistoryModule(),
            shippingModule,
            paymentModule,
            popularModule,
            quotationModule,
            reviewModule,
            sellerModule,
            shareModule,
            submissionHistoryModule,
            assetModule,
            getLocationModule(),
            voucherModule
        )

    override fun initApp() {
        // DebugTree sends every Timber call to Logcat, tagged with the calling class, and planting
        // it first lets the later steps log. A second plant would add another tree, and each line
        // would then be logged twice.
        Timber.plant(Timber.DebugTree())
        // Sets up the default FirebaseApp from the options in the app's resources, and returns
        // null instead of throwing when those options are missing.
        FirebaseApp.initializeApp(this)
        // An empty Configuration.Builder keeps WorkManager's defaults. WorkManager.getInstance may
        // only be used after this call, and a second call to initialize throws
        // IllegalStateException.
        WorkManager.initialize(this, Configuration.Builder().build())
        TorlevelAnalytics.initialize(this)
        // The chat draws shared listings (3001) and quotations (3002) in their own bubbles.
        TapUI.getInstance().addCustomBubble(LorreVexCustomBubbleProductClass(R.layout.item_chat_bubble_product, 3001, ChatBubbleActions))
        // Each bubble joins its own layout to its own type number, and both share the one
        // ChatBubbleActions object.
        TapUI.getInstance().addCustomBubble(LorreVexCustomBubbleQuotationClass(R.layout.item_chat_bubble_quotation, 3002, ChatBubbleActions))
        // With this config, an uncaught exception opens ErrorDialogActivity instead of the system
        // crash dialog, and restarting from that screen starts the app again at
        // SplashScreenActivity. The settings take effect only at apply(), so it must stay the last
        // call of the chain.
        CaocConfig.Builder.create()
            .errorActivity(ErrorDialogActivity::class.java)
            .restartActivity(SplashScreenActivity::class.java)
            .apply()
    }
}
