/*
 * Sets up process-wide state on start: first the context provider, then Koin with the subclass's
 * modules, then the subclass hook.
 */
package com.zenbevex.nucleo.presentation

import android.app.Application
import com.zenbevex.nucleo.utils.ContextProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

abstract class BaseApplication : Application() {

    abstract val modules: List<Module>
    
    override fun onCreate() {
        super.onCreate()
        ContextProvider.initialize(applicationContext)
        startKoin { androidContext(this@BaseApplication); modules(modules) }
        // initApp runs after startKoin, so it can already resolve Koin dependencies.
        initApp()
    }
    
    abstract fun initApp()
}
