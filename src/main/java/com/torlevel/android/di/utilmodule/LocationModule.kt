/*
 * Registers the location feature with Koin as a chain of singletons: a network client, an API
 * wrapper, a repository and a use case, each built from the one before. A view model and a
 * per-call resolver are built on top of that chain. The private module is exposed only through the
 * accessor at the end.
 */
package com.torlevel.android.di.utilmodule

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.data.utilities.location.LocationDataStore
import com.torlevel.android.data.utilities.location.LocationRepository
import com.torlevel.android.data.utilities.location.remote.LocationApi
import com.torlevel.android.data.utilities.location.remote.LocationApiClient
import com.torlevel.android.domain.utilities.location.LocationInteractor
import com.torlevel.android.domain.utilities.location.LocationUseCase
import com.torlevel.android.util.utilities.location.LocationResolver
import com.torlevel.android.util.utilities.location.LocationResolverListener
import com.torlevel.android.util.utilities.location.LocationViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val locationModule = module {
    // Koin throws at first resolution unless an OkHttpClient and a String qualified "devBaseUrl"
    // are registered in a loaded module.
    single { ApiService.createService(LocationApiClient::class.java, get<OkHttpClient>(), get<String>(named("devBaseUrl"))) }

    single { LocationApi(get()) }

    // Binding to the interface type means callers that ask for LocationRepository get this one
    // shared LocationDataStore.
    single<LocationRepository> { LocationDataStore(get()) }

    single<LocationUseCase> { LocationInteractor(get()) }

    // The CompositeDisposable comes from the container, so whether it is shared depends on how it
    // is registered there.
    viewModel { LocationViewModel(get(), get<CompositeDisposable>()) }

    // Factory: each injection creates a new LocationResolver, so callers must pass the lifecycle
    // owner and the listener as parameters, in this order.
    factory { (lifecycleOwner: LifecycleOwner, listener: LocationResolverListener) ->
        LocationResolver(
            get(),
            lifecycleOwner,
            listener
        )
    }

}

/**
 * Exposes the module so it can be included in the startup module list.
 */
fun getLocationModule() = locationModule
