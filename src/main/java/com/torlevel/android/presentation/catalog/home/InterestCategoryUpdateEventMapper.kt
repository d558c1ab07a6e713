package com.torlevel.android.presentation.catalog.home

import com.torlevel.android.util.events.InterestCategoryUpdateEvent

import io.reactivex.functions.Function

// Casts a filtered event to InterestCategoryUpdateEvent.
val InterestCategoryUpdateEventMapper: Function<Any, InterestCategoryUpdateEvent> = Function { it: Any ->
    it as InterestCategoryUpdateEvent
}
