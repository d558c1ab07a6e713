package com.torlevel.android.presentation.catalog.home

import android.content.ComponentCallbacks

import com.zenbevex.nucleo.data.PreferenceManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the PreferenceManager from Koin when invoked.
internal fun ComponentCallbacks.getPreferenceManagerFun(
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): () -> PreferenceManager = {
    getKoin().get<PreferenceManager>(qualifier, parameters)
}
