/*
 * Resolves every definition in the Koin root scope that the application started, so a definition
 * that cannot be built fails here and not on a screen. Two types are built from runtime
 * parameters: RxPermissions gets a real activity, and LocationResolver gets that activity and a
 * listener that does nothing. Every other definition is resolved with no parameters. A new
 * definition that needs parameters therefore fails this test until it gets its own branch in the
 * when.
 */
package com.torlevel.android.di

import androidx.appcompat.app.AppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.torlevel.android.domain.utilities.location.model.Location
import com.torlevel.android.util.utilities.location.LocationResolver
import com.torlevel.android.util.utilities.location.LocationResolverListener
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternal
import org.koin.core.context.GlobalContext
import com.torlevel.android.endApp
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {

    @After
    fun tearDown() = endApp()

    /** The application starts Koin with every module of di/; each definition there resolves. */
    @OptIn(KoinInternal::class)
    @Test
    fun everyDefinitionResolves() {
        val koin = GlobalContext.get()
        // setup() drives the activity through create, start and resume, so the definitions that
        // take it receive a running AppCompatActivity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val listener = object : LocationResolverListener {
            override fun onResolveLocationLoading() = Unit
            override fun onLocationResolved(list: List<Location>) = Unit
            override fun onUnableResolveLocation(errorMessage: String) = Unit
        }
        // The definitions are read through Koin's internal API, which is why the method opts in to
        // KoinInternal.
        val definitions = koin.scopeRegistry.rootScope._scopeDefinition.definitions
        // A floor on the count keeps an empty or partly loaded graph from passing, since forEach
        // over no definitions asserts nothing.
        assertTrue(definitions.size > 150)
        definitions.forEach { definition ->
            val parameters = when (definition.primaryType) {
                RxPermissions::class -> parametersOf(activity)
                LocationResolver::class -> parametersOf(activity, listener)
                else -> parametersOf()
            }
            // The definition's own text is the failure message, so it names the one that failed.
            // The cast is needed because primaryType is a KClass of unknown type.
            assertNotNull(definition.toString(), @Suppress("UNCHECKED_CAST") koin.get(definition.primaryType as kotlin.reflect.KClass<Any>, definition.qualifier, { parameters }))
        }
    }
}
