/*
 * Koin module that registers shared utilities: factories for RxPermissions and CompositeDisposable
 * that build a new object on each request, and singletons for preferences, database, Gson,
 * EventBus, analytics SDKs and trackers; getUtilityModule exposes it for loading.
 */
package com.torlevel.android.di

import androidx.appcompat.app.AppCompatActivity
import com.torlevel.android.data.AppDatabase
import com.torlevel.android.util.analytic.FirebaseAnalyticsTracker
import com.torlevel.android.util.analytic.MoengageTracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.moe.pushlibrary.MoEHelper
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.PreferenceManagerImpl
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.koin.core.module.Module
import org.koin.dsl.module

private val utilityModule = module {
  // The caller must pass the AppCompatActivity as an injection parameter, since it is not resolved
  // from the graph.
  factory { (context: AppCompatActivity) -> RxPermissions(context) }
  // Factory, so each consumer gets its own disposable container.
  factory {
    CompositeDisposable()
  }
  // Bound to the PreferenceManager interface, so consumers inject that type.
  single<PreferenceManager> {
    PreferenceManagerImpl(
        get(),
        "torlevel_pref",
        get())
  }
  single { AppDatabase.getAppDatabase(get()) }
  single { Gson() }
  single { EventBus() }
  single { FirebaseAnalytics.getInstance(get()) }
  single { MoEHelper.getInstance(get()) }
  single { FirebaseAnalyticsTracker(get()) }
  single { MoengageTracker(get()) }
}

fun getUtilityModule(): Module {
  return utilityModule
}
